/*
 * Builds a CommandLayer over the SDK's bluetooth layer, and it runs on the shared single-thread
 * dispatcher and scope.
 */
package app.factory

import app.ble.CommandLayer
import app.coroutine.util.SingleThreadScope
import com.qualafen.lockersdk.LockerSdk

object CommandLayerFactory : () -> CommandLayer {
    override fun invoke() =
        CommandLayer(
            LockerSdk.bluetoothLayer,
            SingleThreadScope.dispatcher,
            SingleThreadScope.scope
        )
}
