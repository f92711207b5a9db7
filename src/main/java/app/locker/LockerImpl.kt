/*
 * Implements Locker by handing scanning to a DeviceScanner and connection, device info, encryption
 * and unlocking to a CommandLayer. Starting and stopping a search catch exceptions and log them,
 * while the suspend operations return the CommandLayer's Result unchanged. disconnect resets the
 * Bluetooth link, the parser's buffers and the layer state together, so the next connection starts
 * with empty buffers.
 */
package app.locker

import app.ble.CommandLayer
import app.ble.DeviceScanner
import com.qualafen.lockersdk.config.DeviceInfoValidationType
import com.qualafen.lockersdk.locker.DeviceListener
import com.qualafen.lockersdk.locker.Locker
import com.qualafen.lockersdk.locker.LockerDevice
import com.qualafen.lockersdk.locker.OnConnectionDeviceListener
import com.qualafen.lockersdk.protocol.entities.DeviceInfoResult
import com.qualafen.lockersdk.protocol.entities.OpenLockResult
import com.qualafen.lockersdk.utils.Log

internal class LockerImpl(
    private val deviceDetector: DeviceScanner,
    private val commandLayer: CommandLayer
) : Locker {

    /**
     * The initializer runs once, at construction, so this property keeps whatever that single call
     * returned.
     */
    override val nearbyDevices = deviceDetector.updateListenersState()

    /**
     * Failures are logged and returned as Result.failure rather than thrown.
     */
    override fun startSearching(): Result<Unit> {
        return try {
            deviceDetector.start()
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e("JB_Locker", "startSearching error: $e")
            Result.failure(e)
        }
    }

    /**
     * Unlike startSearching, a failure here is only logged, and the caller gets no sign of it.
     */
    override fun stopSearching() {
        try {
            deviceDetector.stop()
        } catch (e: Exception) {
            Log.e("JB_Locker", "stopSearching error: $e")
        }
    }

    /**
     * Read from the scanner on every access rather than cached.
     */
    override val isSearching: Boolean
        get() = deviceDetector.scanner.scanning

    override fun addDeviceListener(listener: DeviceListener) {
        deviceDetector.listeners.add(listener)
        Log.v("JB_DeviceDetector", "addListener")
    }

    override fun removeDeviceListener(listener: DeviceListener) {
        deviceDetector.listeners.remove(listener)
        Log.v("JB_DeviceDetector", "removeListener")
    }

    /**
     * Connection listeners are kept in commandLayer.connectionListeners; removal works only with a listener
     * equal to one added.
     */
    override fun addConnectionListener(listener: OnConnectionDeviceListener) {
        commandLayer.connectionListeners.add(listener)
    }

    override fun removeConnectionListener(listener: OnConnectionDeviceListener) {
        commandLayer.connectionListeners.remove(listener)
    }

    override suspend fun connect(
        lockerDevice: LockerDevice
    ): Result<Boolean> {
        return commandLayer.initDevice(lockerDevice)
    }

    override fun disconnect() {
        // The link is dropped before the parser is cleared, so bytes left from this session can't
        // be read as the start of a packet in the next one.
        commandLayer.bluetoothLayer.disconnect("user call")
        commandLayer.bluetoothLayer.connectedDevice = null
        with(commandLayer.parser) {
            sizeBuffer.clear()
            packetQueue.clear()
            buffer.reset()
        }
        // The state is set last, after the link and the parser have both been reset.
        commandLayer.state = CommandLayer.STATE_DISCONNECTED
    }

    override suspend fun getDeviceInfo(
        type: DeviceInfoValidationType,
        publicDeviceKey: ByteArray
    ): Result<DeviceInfoResult> {
        return commandLayer.getDeviceInfo(type, publicDeviceKey)
    }

    override suspend fun enableEncryption(): Result<Boolean> {
        return commandLayer.establishEncryption()
    }

    override suspend fun openLock(password: Long): Result<OpenLockResult> {
        return commandLayer.openLock(password)
    }
}
