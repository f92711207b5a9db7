/*
 * Builds a new ConnectionManager on the SDK's context each time it is invoked.
 */
package app.factory

import app.ble.ConnectionManager
import com.qualafen.lockersdk.LockerSdk

object BluetoothLayerFactory : () -> ConnectionManager {
    override fun invoke(): ConnectionManager {
        return ConnectionManager(LockerSdk.context)
    }

}
