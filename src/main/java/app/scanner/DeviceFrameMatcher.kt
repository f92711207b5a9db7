/*
 * A locker matches a frame when connectability, device id, project id, device address and user
 * data content agree; rssi and environment are ignored.
 */
package app.scanner

import com.qualafen.lockersdk.locker.LockerDevice

internal fun LockerDevice.matches(frame: DeviceFrame): Boolean {
    if (isConnectable != frame.isConnectable
        || deviceId != frame.deviceId
        || projectId != frame.projectId
        || bluetoothDevice.address != frame.bluetoothDevice.address
        || !userData.contentEquals(frame.userData)
    ) {
        return false
    }

    return true
}
