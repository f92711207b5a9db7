package app.locker

import app.ble.CommandLayer
import app.ble.DeviceDetector
import com.qualafen.lockersdk.config.DeviceInfoValidationType
import com.qualafen.lockersdk.locker.DeviceListener
import com.qualafen.lockersdk.locker.Locker
import com.qualafen.lockersdk.locker.LockerDevice
import com.qualafen.lockersdk.locker.OnConnectionDeviceListener
import com.qualafen.lockersdk.utils.Log

internal class LockerImpl(
    private val deviceDetector: DeviceDetector,
    private val commandLayer: CommandLayer
) : Locker {

    /**
     * Taken once at construction; every later read returns that same object.
     */
    override val nearbyDevices = deviceDetector.getDevicesState()

    /**
     * Failures are logged and returned as Result.failure rather than thrown; success always
     * carries true.
     */
    override fun startSearching(): Result<Boolean> {
        return try {
            deviceDetector.start()
            Result.success(true)
        } catch (e: Exception) {
            Log.e("JB_Locker", "startSearching error: $e")
            Result.failure(e)
        }
    }

    /**
     * Exceptions are only logged, so callers get no signal that stopping failed.
     */
    override fun stopSearching() {
        try {
            deviceDetector.stop()
        } catch (e: Exception) {
            Log.e("JB_Locker", "stopSearching error: $e")
        }
    }

    override fun isSearching(): Boolean {
        return deviceDetector.scanner.searching
    }

    override fun addDeviceListener(listener: DeviceListener) {
        deviceDetector.syncDevices.add(listener)
        Log.v("JB_DeviceDetector", "addListener")
    }

    override fun removeDeviceListener(listener: DeviceListener) {
        deviceDetector.syncDevices.remove(listener)
        Log.v("JB_DeviceDetector", "removeListener")
    }

    /**
     * Connection listeners are kept in commandLayer.pendingIds; removal works only with a listener
     * equal to one added.
     */
    override fun addConnectionListener(listener: OnConnectionDeviceListener) {
        commandLayer.pendingIds.add(listener)
    }

    override fun removeConnectionListener(listener: OnConnectionDeviceListener) {
        commandLayer.pendingIds.remove(listener)
    }

    override suspend fun connect(
        device: LockerDevice
    ): Result<ConnectedLockerDevice> {
        return commandLayer.initDevice(device)
    }

    /**
     * Drops the connected device, then empties the parser's queues and buffer so bytes left from
     * this link are not carried into the next connection.
     */
    override fun disconnect() {
        commandLayer.bluetoothLayer.disconnect("user call")
        commandLayer.bluetoothLayer.connectedDevice = null
        with(commandLayer.parser) {
            sizeBuffer.clear()
            packetQueue.clear()
            buffer.reset()
        }
        commandLayer.state = 1
    }

    override suspend fun getDeviceInfo(
        type: DeviceInfoValidationType,
        data: ByteArray?
    ): Result<LockerInfo> {
        return commandLayer.getDeviceInfo(type, data)
    }

    override suspend fun enableEncryption(): Result<Boolean> {
        return commandLayer.establishEncryption()
    }

    override suspend fun openLock(lockId: Long): Result<LockerSession> {
        return commandLayer.openLock(lockId)
    }
}
