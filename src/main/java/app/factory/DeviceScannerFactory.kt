/*
 * Wraps the SDK's lower-level scanner in a DeviceScanner whose work runs in the shared
 * single-thread scope.
 */
package app.factory

import app.ble.DeviceScanner
import app.coroutine.util.SingleThreadScope
import com.qualafen.lockersdk.LockerSdk

object DeviceScannerFactory : () -> DeviceScanner {

    /**
     * Wraps LockerSdk.deviceScanner; every call builds a new DeviceScanner.
     */
    override fun invoke(): DeviceScanner {
        return DeviceScanner(
            scanner = LockerSdk.deviceScanner,
            workCoroutineScope = SingleThreadScope.scope
        )
    }

}
