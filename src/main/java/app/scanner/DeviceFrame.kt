/*
 * Holds one decoded locker advertisement together with the device, connectability and signal
 * strength of the scan result it came from.
 */
package app.scanner

import android.bluetooth.BluetoothDevice
import com.qualafen.lockersdk.config.Environment

/**
 * Lockers SDK DeviceFrame
 *
 * advertisement data parsed from a scanned locker device
 */

internal data class DeviceFrame(
    val bluetoothDevice: BluetoothDevice,
    val isConnectable: Boolean,
    val rssi: Int,

    val environment: Environment,
    val deviceId: Int,
    val projectId: Int,
    val userData: ByteArray
) {
    /**
     * Overridden because a data class compares ByteArray fields by reference; here userData is
     * compared by content and every other field by its own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DeviceFrame

        if (bluetoothDevice != other.bluetoothDevice) return false
        if (isConnectable != other.isConnectable) return false
        if (rssi != other.rssi) return false
        if (environment != other.environment) return false
        if (deviceId != other.deviceId) return false
        if (projectId != other.projectId) return false
        if (!userData.contentEquals(other.userData)) return false

        return true
    }

    /**
     * Combines the same fields as equals with the usual multiplier of 31, hashing userData by
     * content so that equal frames get equal hashes.
     */
    override fun hashCode(): Int {
        var result = bluetoothDevice.hashCode()
        result = 31 * result + isConnectable.hashCode()
        result = 31 * result + rssi
        result = 31 * result + environment.hashCode()
        result = 31 * result + deviceId
        result = 31 * result + projectId
        result = 31 * result + userData.contentHashCode()
        return result
    }
}
