/*
 * Each call returns a new GattCallback bound to the same manager.
 */
package app.ble

class GattCallbackFactory(private val layer: ConnectionManager) : () -> GattCallback {
    override operator fun invoke(): GattCallback {
        return GattCallback(layer)
    }
}
