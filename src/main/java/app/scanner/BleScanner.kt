/*
 * Scans for BLE advertisements from lockers and turns each matching record into a DeviceFrame that
 * goes to every registered detector. startScan checks Bluetooth state and permissions, starts the
 * platform scanner with the given filters and settings, and registers a Bluetooth state listener.
 * stopScan stops the scan, and resetScan runs stop and then start. Results arrive through
 * ScanCallbackHandler, which calls parseScanResult. That method decodes the manufacturer data and,
 * on the main thread, launches a ProcessResultJob in each detector's own scope. The callbacks set
 * is shared with the handler and is locked whenever it is iterated.
 */
package app.scanner

import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.bluetooth.le.ScanResult
import android.content.Context
import app.ble.BluetoothStateObserver
import app.ble.ProcessResultJob
import app.ble.ScanErrorHandler
import com.qualafen.lockersdk.config.Environment
import com.qualafen.lockersdk.utils.Log
import com.qualafen.lockersdk.utils.isBluetoothEnabled
import com.qualafen.lockersdk.utils.isPermissionsGranted
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Collections
import java.util.HashSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lockers SDK BleScanner
 *
 * Detects lockers & allow to handle scan results
 */

class BleScanner(
    val context: Context,
    val workCoroutineScope: CoroutineScope,
    val scanFilters: List<ScanFilter>,
    val scanSettings: ScanSettings
) {
    /**
     * The same handler instance is passed to both startScan and stopScan, because the platform
     * identifies the scan to stop by its callback.
     */
    private val scanCallback = ScanCallbackHandler(this)
    /**
     * Iterating a synchronized set still needs an explicit lock on the set, which is taken here
     * and in ScanCallbackHandler.
     */
    val callbacks: MutableSet<ScanErrorCallback> = Collections.synchronizedSet(HashSet())
    /**
     * Set only after the platform scanner accepts startScan; cleared by stopScan and by a scan
     * failure.
     */
    var scanning = false
    val stateReceiver = BluetoothStateListenerImpl(this)

    /**
     * Expected record layout: byte 1 is the environment version, bytes 2-5 the device id and bytes
     * 6-9 the project id as little-endian ints, and bytes 10 onward the user data. Records from
     * other manufacturers, shorter than 12 bytes or with an unknown version are skipped, so one
     * result can yield zero or several frames.
     */
    suspend fun parseScanResult(scanResult: ScanResult?) {
        if (scanResult == null) {
            Log.w(TAG, "parseScanResult: scanResult is null.")
            return
        }

        val manufacturerSpecificData = scanResult.scanRecord?.manufacturerSpecificData
        if (manufacturerSpecificData == null || manufacturerSpecificData.size() == 0) {
            Log.w(TAG, "parseScanResult: manufacturerData is empty.")
            return
        }

        for (i in 0 until manufacturerSpecificData.size()) {
            val bluetoothVendorId = manufacturerSpecificData.keyAt(i)

            val manufacturerData = manufacturerSpecificData.valueAt(i)
            if (bluetoothVendorId != MANUFACTURER_ID
                || manufacturerData.size < 12
            ) {
                continue
            }

            // Wrapping with offset 1 puts the position at index 1, so get() reads that single
            // byte; byte order has no effect on one byte.
            val environmentByte = ByteBuffer.wrap(
                manufacturerData,
                1,
                1
            ).order(ByteOrder.LITTLE_ENDIAN).get()

            if (environmentByte != ENVIRONMENT_BYTE_VERSION_1
                && environmentByte != ENVIRONMENT_BYTE_VERSION_2
            ) {
                Log.w(TAG, "environmentByte version is not supported")
                continue
            }

            // For a 14-byte record, userData is the 4 bytes at indices 10 to 13; the size check
            // guarantees at least 2.
            val environmentPayload = EnvironmentPayload(
                environmentByte,
                ByteBuffer.wrap(manufacturerData, 2, 4).order(ByteOrder.LITTLE_ENDIAN).int,
                ByteBuffer.wrap(manufacturerData, 6, 4).order(ByteOrder.LITTLE_ENDIAN).int,
                manufacturerData.copyOfRange(10, manufacturerData.size)
            )

            val bluetoothDevice = scanResult.device
            val frame = DeviceFrame(
                bluetoothDevice,
                scanResult.isConnectable,
                scanResult.rssi,
                Environment.fromByte(environmentPayload.environmentByte),
                environmentPayload.deviceId,
                environmentPayload.projectId,
                environmentPayload.userData
            )
            withContext(Dispatchers.Main) {
                synchronized(callbacks) {
                    callbacks.forEach {
                        // The cast reaches the detector behind each error callback, and the job
                        // runs in that detector's scope rather than in this scanner's scope.
                        val detector = (it as ScanErrorHandler).detector
                        detector.workCoroutineScope.launch { ProcessResultJob(detector, frame)() }
                    }
                }
            }
        }
    }

    fun startScan() {
        Log.i(TAG, "Start scan")
        // error throws IllegalStateException, so a second start, disabled Bluetooth, missing
        // permissions or a missing scanner aborts before the state listener is registered.
        if (scanning) error("Scanner is already started")

        if (!context.isBluetoothEnabled()) {
            error("Bluetooth is disabled.")
        }
        if (!isPermissionsGranted(context)) {
            error("Scanning permissions not granted.")
        }
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter?.bluetoothLeScanner?.run {
            startScan(scanFilters, scanSettings, scanCallback)
            scanning = true
        } ?: error("There isn't ble scanner.")
        BluetoothStateObserver.register(context, stateReceiver)
    }

    fun stopScan() {
        // Cleared before the checks, so the flag is false even when a check below throws.
        scanning = false

        if (!context.isBluetoothEnabled()) {
            error("Bluetooth is disabled.")
        }
        if (!isPermissionsGranted(context)) {
            error("Scanning permissions not granted.")
        }

        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter?.bluetoothLeScanner?.stopScan(
            scanCallback
        ) ?: error("There isn't ble scanner.")
    }

    /**
     * Restarts the running scan: stop, then start. Does nothing while no scan runs.
     */
    fun resetScan() {
        if (!scanning) return
        stopScan()
        startScan()
    }

    private companion object {
        private const val TAG = "JB_Scanner"
        private const val ENVIRONMENT_BYTE_VERSION_1: Byte = 1
        private const val ENVIRONMENT_BYTE_VERSION_2: Byte = 2
    }
}
