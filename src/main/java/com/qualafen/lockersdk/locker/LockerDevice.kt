/*
 * Describes one locker found by scanning, with a companion factory for creating it. Equality,
 * hashing and text are written by hand so userData is treated by content, and lastSeenTime is left
 * out of equality and hashing.
 */
package com.qualafen.lockersdk.locker

import android.bluetooth.BluetoothDevice
import app.locker.LockerDeviceFactory

data class LockerDevice internal constructor(
    val deviceId: Int,
    internal val bluetoothDevice: BluetoothDevice,
    val isConnectable: Boolean,
    val projectId: Int,
    val userData: ByteArray,
    internal var lastSeenTime: Long
) {
    /**
     * The companion inherits LockerDeviceFactory, so its members are called as LockerDevice
     * members.
     */
    companion object : LockerDeviceFactory()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LockerDevice

        if (deviceId != other.deviceId) return false
        if (bluetoothDevice != other.bluetoothDevice) return false
        if (isConnectable != other.isConnectable) return false
        if (projectId != other.projectId) return false
        /**
         * Compares bytes, not array identity: two devices with separate arrays both holding [1, 2]
         * are equal.
         */
        if (!userData.contentEquals(other.userData)) return false

        return true
    }

    /**
     * Combines the same five fields equals checks, each step multiplying by 31, so equal devices
     * always get equal hashes.
     */
    override fun hashCode(): Int {
        var result = deviceId
        result = 31 * result + bluetoothDevice.hashCode()
        result = 31 * result + isConnectable.hashCode()
        result = 31 * result + projectId
        result = 31 * result + userData.contentHashCode()
        return result
    }

    /**
     * Prints userData by content, e.g. [1, 2], instead of an array reference.
     */
    override fun toString(): String {
        return "LockerDevice(deviceId=$deviceId, " +
                "bluetoothDevice=$bluetoothDevice, " +
                "isConnectable=$isConnectable, " +
                "projectId=$projectId, " +
                "userData=${userData.contentToString()}, " +
                "lastSeenTime=$lastSeenTime)"
    }
}
