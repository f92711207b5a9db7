/*
 * Calls onConnected on each registered listener while holding the list's lock.
 */
package app.ble

import com.qualafen.lockersdk.locker.LockerDevice

internal fun CommandLayer.notifyConnected(device: LockerDevice) {
    synchronized(connectionListeners) {
        connectionListeners.forEach { it.onConnected(device) }
    }
}
