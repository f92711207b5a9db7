/*
 * Builds a LockerImpl from the SDK's device detector and command layer on each invocation.
 */
package app.factory

import app.locker.LockerImpl
import com.qualafen.lockersdk.LockerSdk

internal object DeviceDetectorFactory : () -> LockerImpl {
    override fun invoke(): LockerImpl {
        return LockerImpl(
            deviceDetector = LockerSdk.deviceDetector,
            commandLayer = LockerSdk.commandLayer,
        )
    }
}
