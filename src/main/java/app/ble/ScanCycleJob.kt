/*
 * Removes every tracked device from the scanner, as one suspendable job.
 */
package app.ble

class ScanCycleJob(private val detector: DeviceScanner) {
  suspend operator fun invoke() = detector.removeAllDevices()
}
