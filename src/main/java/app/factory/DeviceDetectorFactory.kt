package app.factory

import app.locker.LockerImpl
import com.qualafen.lockersdk.LockerSdk

object DeviceDetectorFactory : () -> LockerImpl {
    /**
     * Builds a LockerImpl from the SDK's shared detector and command layer.
     */
    override fun invoke(): LockerImpl {
        return LockerImpl(
            deviceScanner = LockerSdk.deviceDetector,
            commandLayer = LockerSdk.commandLayer,
        )
    }
}
