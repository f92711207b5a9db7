/*
 * Turns scanner frames into a table of devices keyed by deviceId. onFrameReceived adds, replaces
 * or refreshes entries, and each change is first emitted as a list on devicesState and then handed
 * to NotifyFoundJob, NotifyChangedJob or NotifyLostJob on the main thread. A background job,
 * started by frames, wakes every timeUntilLoseDevice, drops entries not seen for that long and
 * ends once the table is empty. start registers listener with the scanner before scanning, and
 * stop empties the table and detaches it.
 */
package app.ble

import android.util.SparseArray
import androidx.core.util.forEach
import androidx.core.util.remove
import app.coroutine.util.toList as sparseArrayToList
import app.coroutine.util.SparseArrayValueIterator
import app.scanner.BleScanner
import app.scanner.DeviceFrame
import app.scanner.matches
import com.qualafen.lockersdk.LockerSdk
import com.qualafen.lockersdk.locker.DeviceListener
import com.qualafen.lockersdk.locker.LockerDevice
import com.qualafen.lockersdk.utils.Log
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps one LockerDevice per deviceId and reports found, changed and lost devices to every
 * DeviceListener on the main thread. The current list is also published through
 * devicesState.
 */
class DeviceScanner(
    val scanner: BleScanner,
    val workCoroutineScope: CoroutineScope
) {

    /**
     * Added to scanner.callbacks in start and removed in stop; it is built with a reference back
     * to this scanner.
     */
    private val listener = createListener()
    /**
     * Synchronized set, so adding and removing from several threads is serialized; iterating it
     * still needs a lock on the set itself.
     */
    val listeners: MutableSet<DeviceListener> = Collections.synchronizedSet(HashSet())

    /**
     * Null when no lost check is running; checkDeviceLost resets it to null once the table is
     * empty.
     */
    private var lostCheckJob: Job? = null
    /**
     * Holds at most one device per deviceId; a changed frame replaces the stored device.
     */
    private val devices = SparseArray<LockerDevice>()

    private val devicesState = MutableStateFlow<List<LockerDevice>>(emptyList())

    /**
     * Returns the mutable flow itself, so callers can both collect it and emit into it.
     */
    fun updateListenersState(): MutableStateFlow<List<LockerDevice>> {
        return devicesState
    }

    fun start() {
        // The check uses the scanner's own flag, so a scan started by other code also makes this
        // throw.
        if (scanner.scanning) {
            throw IllegalStateException("Already started")
        }

        scanner.callbacks.add(listener)
        scanner.startScan()
        Log.d(LOG_TAG, "start called")
    }

    fun stop() {
        if (scanner.scanning) {
            Log.i("JB_Scanner", "Stop scan")

            // Detaches the scanner's stateReceiver from Bluetooth state broadcasts before the scan
            // is stopped.
            BluetoothStateObserver.removeListener(listener = scanner.stateReceiver)
            scanner.stopScan()
            Log.d(LOG_TAG, "stop called")
            // Unconfined runs removeAllDevices on the calling thread up to its first suspension,
            // which is the first notifyLost, and the rest resumes later.
            workCoroutineScope.launch(context = Dispatchers.Unconfined) {
                removeAllDevices()
            }
        }
        // Runs even when not scanning, so the listener is detached in every case.
        scanner.callbacks.remove(listener)
    }

    /**
     * Adds a new device for the received frame, updates a changed one
     * and refreshes the last seen time of a known one.
     * */
    internal suspend fun onFrameReceived(frame: DeviceFrame) {
        // Frames from another environment are dropped without touching the table or the lost
        // check.
        if (frame.environment != LockerSdk.config.environment) {
            Log.w(LOG_TAG, "Frame environment version does not match (${frame.environment.name})")
            return
        }

        // indexOfKey is negative for an unknown id; for example, the first frame with deviceId 7
        // adds that device and reports it as found.
        if (devices.indexOfKey(frame.deviceId) < 0) {
            val device = addDevice(frame)

            notifyFound(device = device)
            ensureLostCheckJob()
            return
        }

        // A known id whose frame no longer matches the stored device gets a fresh device built
        // from the frame.
        if (frame.isChanged()) {
            val newOne = updateDevice(frame = frame)

            notifyChanged(newOne)
        }

        // Runs for changed and unchanged frames alike, so a device stays in the table while its
        // frames keep arriving.
        devices[frame.deviceId]?.lastSeenTime = System.currentTimeMillis()

        // Restarts the lost check if the earlier loop ended when the table became empty.
        ensureLostCheckJob()
    }

    private fun createListener(): ScanErrorHandler {
        return ScanErrorHandler(detector = this)
    }

    suspend fun removeAllDevices() {
        if (devices.size() == 0) return

        Log.d(LOG_TAG, "removeAllDevices on stop")
        // The iterator's remove deletes the current entry in place, so each notifyLost emits only
        // the devices still left.
        SparseArrayValueIterator(devices).apply {
            while (hasNext()) {
                val device = next()
                remove()
                // the lost copy is reported as no longer connectable
                notifyLost(device.copy(isConnectable = false))
            }
        }
    }

    private fun ensureLostCheckJob() {
        // A new loop starts only if there is no job or the previous one completed or was
        // cancelled, so a running loop is never doubled from here.
        if (lostCheckJob == null || checkLostJobIsDead()) {
            lostCheckJob = workCoroutineScope.launch {
                while (true) {
                    // Each pass waits a full timeUntilLoseDevice. With 5000 ms, a device last seen
                    // 100 ms after a check is still kept by the next check (4900 ms) and is
                    // removed by the one after.
                    delay(LockerSdk.config.timeUntilLoseDevice)
                    checkDeviceLost()

                    // checkDeviceLost has already set lostCheckJob to null when the table is
                    // empty.
                    if (devices.size() == 0) break
                }
            }
        }
    }

    suspend fun checkDeviceLost() {
        if (devices.size() == 0) return

        val now = System.currentTimeMillis()
        // Lost entries are collected first and removed afterwards, so the sparse array is not
        // modified while forEach walks it.
        val lostIds = LinkedHashMap<Int, LockerDevice>()
        devices.forEach { id, device ->
            if (now - device.lastSeenTime >= LockerSdk.config.timeUntilLoseDevice) {
                lostIds[id] = device
            }
        }

        // removeDevice removes an entry only if the id still maps to this same device, so an entry
        // that was replaced in the meantime is kept and not reported as lost.
        lostIds.forEach { (id: Int, value: LockerDevice) ->
            if (removeDevice(id, value)) {
                // the lost copy is reported as no longer connectable
                notifyLost(device = value.copy(isConnectable = false))
            }
        }

        // With devices left, a scan reset is launched without waiting for it. When none are left,
        // the job reference is cleared so that the next new device starts a fresh loop.
        if (devices.size() != 0) {
            Log.d(LOG_TAG, " checkDeviceLost: device is not empty, setup job")
            workCoroutineScope.launch {
                scanner.resetScan()
            }
        } else {
            Log.d(LOG_TAG, " checkDeviceLost: device is empty, job = null")
            lostCheckJob = null
        }
    }

    private suspend fun notifyFound(device: LockerDevice) {
        Log.d(LOG_TAG, " → notifyFound: $device")
        // The emitted list already reflects the add, replace or removal that led to this call.
        devicesState.emit(devices.toList())
        // withContext suspends the caller until the main-thread job returns, so frame handling
        // waits for each notification.
        withContext(context = Dispatchers.Main) {
            NotifyFoundJob(this@DeviceScanner, device)()
        }
    }

    private suspend fun notifyChanged(device: LockerDevice) {
        Log.d(LOG_TAG, " → notifyChanged: $device")
        devicesState.emit(devices.toList())
        withContext(context = Dispatchers.Main) {
            NotifyChangedJob(this@DeviceScanner, device)()
        }
    }

    private suspend fun notifyLost(device: LockerDevice) {
        Log.d(LOG_TAG, " ← notifyLost: $device")
        devicesState.emit(devices.toList())
        withContext(context = Dispatchers.Main) {
            NotifyLostJob(this@DeviceScanner, device)()
        }
    }

    private fun SparseArray<LockerDevice>.toList(): List<LockerDevice> {
        return sparseArrayToList()
    }

    private fun addDevice(frame: DeviceFrame): LockerDevice {
        val device = LockerDevice.createLockerDevice(frame = frame)
        Log.d(LOG_TAG, " +add device: $device")
        devices.set(device.deviceId, device)
        return device
    }

    private fun updateDevice(frame: DeviceFrame): LockerDevice {
        val device = LockerDevice.createLockerDevice(frame = frame)
        Log.d(LOG_TAG, " update device: $device")
        devices.set(device.deviceId, device)
        return device
    }

    private fun removeDevice(id: Int, device: LockerDevice): Boolean {
        Log.d(LOG_TAG, " -remove device: $device")
        return devices.remove(id, device)
    }

    /**
     * An active job counts as alive; only a completed or cancelled job is replaced.
     */
    private fun checkLostJobIsDead(): Boolean {
        return lostCheckJob?.isCompleted == true || lostCheckJob?.isCancelled == true
    }

    private fun DeviceFrame.isChanged(): Boolean {
        // An id that is missing from the table counts as unchanged.
        val cachedFrame = devices[deviceId]
        if (cachedFrame == null) {
            Log.w(LOG_TAG, "isChanged(): there isn't device nearby (id = $deviceId)")
            return false
        }

        val changed = !cachedFrame.matches(this)
        if (changed) {
            Log.d(LOG_TAG, " * device was changed: $cachedFrame")
        }

        return changed
    }

    private companion object {

        const val LOG_TAG = "JB_DeviceDetector"
    }
}
