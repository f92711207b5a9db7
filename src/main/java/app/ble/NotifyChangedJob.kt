/*
 * Tells every scanner listener that one device changed, holding the listener list's lock
 * throughout.
 */
package app.ble

import com.qualafen.lockersdk.locker.LockerDevice

class NotifyChangedJob(
  private val detector: DeviceScanner,
  private val device: LockerDevice
) {
  suspend operator fun invoke() {
    synchronized(detector.listeners) {
      detector.listeners.forEach { it.onChanged(device) }
    }
  }
}
