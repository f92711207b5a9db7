/*
 * Tells every scanner listener that one device was found, holding the listener list's lock
 * throughout.
 */
package app.ble

import com.qualafen.lockersdk.locker.LockerDevice

class NotifyFoundJob(
  private val detector: DeviceScanner,
  private val device: LockerDevice
) {
  suspend operator fun invoke() {
    synchronized(detector.listeners) {
      detector.listeners.forEach { it.onFound(device) }
    }
  }
}
