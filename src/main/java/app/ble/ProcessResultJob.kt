/*
 * Hands one received frame to the scanner's frame handler as a suspendable job.
 */
package app.ble

import app.scanner.DeviceFrame

internal class ProcessResultJob(
  private val detector: DeviceScanner,
  private val result: DeviceFrame
) {
  suspend operator fun invoke() = detector.onFrameReceived(result)
}
