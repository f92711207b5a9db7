/*
 * Waits 200 ms, then closes the manager's current GATT handle.
 */
package app.ble

import kotlinx.coroutines.delay

class DelayedRefreshAction(private val layer: ConnectionManager) {
    suspend fun execute() {
        delay(200)
        layer.closeGatt(layer.gatt)
    }
}
