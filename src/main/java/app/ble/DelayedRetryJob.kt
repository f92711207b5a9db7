/*
 * Suspends three seconds, then has the scanner run its lost-device check.
 */
package app.ble

import kotlinx.coroutines.delay

class DelayedRetryJob(private val detector: DeviceScanner) {
  suspend operator fun invoke() {
    delay(3000)
    detector.checkDeviceLost()
  }
}
