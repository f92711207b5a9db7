package app.locker

import app.scanner.DeviceFrame
import com.qualafen.lockersdk.locker.LockerDevice

open class LockerDeviceFactory {
    internal fun createLockerDevice(
        frame: DeviceFrame
    ): LockerDevice {
        // lastSeenTime is the wall-clock time of this call, so rebuilding from the same frame
        // gives a new value.
        return LockerDevice(
            deviceId = frame.deviceId,
            bluetoothDevice = frame.bluetoothDevice,
            isConnectable = frame.isConnectable,
            projectId = frame.projectId,
            userData = frame.userData,
            lastSeenTime = System.currentTimeMillis()
        )
    }
}
