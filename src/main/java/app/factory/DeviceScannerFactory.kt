package app.factory

import app.ble.DeviceDetector
import app.coroutine.util.SingleThreadScope
import com.qualafen.lockersdk.LockerSdk

object DeviceScannerFactory : () -> DeviceDetector {

    /**
     * Wraps LockerSdk.deviceScanner; every call builds a new DeviceDetector.
     */
    override fun invoke(): DeviceDetector {
        return DeviceDetector(
            scanner = LockerSdk.deviceScanner,
            coroutineScope = SingleThreadScope.scope
        )
    }

}
