package com.qualafen.lockersdk.locker

import com.qualafen.lockersdk.config.DeviceInfoValidationType
import com.qualafen.lockersdk.protocol.entities.DeviceInfoResult
import com.qualafen.lockersdk.protocol.entities.OpenLockResult
import kotlinx.coroutines.flow.StateFlow

/**
 * Router to search and connect to device to perform commands on it.
 */
interface Locker {

    /**
     * Failure is reported through the returned Result.
     */
    fun startSearching(): Result<Unit>

    /**
     * Stop search in case it has started.
     */
    fun stopSearching()

    /**
     * Check if Locker in search state
     */
    val isSearching: Boolean

    /**
     * As a StateFlow, a new collector gets the current list at once, then each later replacement.
     */
    val nearbyDevices: StateFlow<List<LockerDevice>>

    /**
     * Like the other suspend calls, the outcome comes back wrapped in a Result.
     */
    suspend fun connect(lockerDevice: LockerDevice): Result<Boolean>

    fun disconnect()

    fun addDeviceListener(listener: DeviceListener)

    fun removeDeviceListener(listener: DeviceListener)

    fun addConnectionListener(listener: OnConnectionDeviceListener)

    fun removeConnectionListener(listener: OnConnectionDeviceListener)

    suspend fun getDeviceInfo(
        type: DeviceInfoValidationType,
        publicDeviceKey: ByteArray
    ): Result<DeviceInfoResult>

    suspend fun enableEncryption(): Result<Boolean>

    suspend fun openLock(password: Long): Result<OpenLockResult>
}
