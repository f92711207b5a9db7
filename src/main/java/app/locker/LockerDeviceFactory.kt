package app.locker

import app.scanner.DeviceFrame
import com.qualafen.lockersdk.locker.LockerDevice

object LockerDeviceFactory {
    fun createLockerDevice(
        frame: DeviceFrame
    ): LockerDevice {
        // discoveredAt is the wall-clock time of this call, so rebuilding from the same frame
        // gives a new value.
        return LockerDevice(
            id = frame.deviceId,
            bluetoothDevice = frame.bluetoothDevice,
            isConnectable = frame.isConnectable,
            systemId = frame.projectId,
            customData = frame.userData,
            discoveredAt = System.currentTimeMillis()
        )
    }
}
