/*
 * Receives the platform scan callbacks for one BleScanner. A failure clears the scanner's scanning
 * flag and is reported to every registered error callback, while each single result is parsed
 * asynchronously.
 */
package app.scanner

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import app.coroutine.util.SingleThreadScope
import com.qualafen.lockersdk.utils.Log
import kotlinx.coroutines.launch

internal class ScanCallbackHandler(private val scanner: BleScanner) : ScanCallback() {
    override fun onScanFailed(errorCode: Int) {
        Log.e(TAG, "onScanFailed: $errorCode")

        if (errorCode == SCAN_FAILED_APPLICATION_REGISTRATION_FAILED) {
            Log.e(TAG, "Scanner: BT is frozen, need to reboot BT")
        }
        // After a failure, resetScan returns at once and startScan may be called again.
        scanner.scanning = false
        synchronized(scanner.callbacks) {
            scanner.callbacks.forEach {
                it.onError(errorCode)
            }
        }
    }

    override fun onScanResult(callbackType: Int, result: ScanResult?) {
        // Parsing runs on SingleThreadScope's dispatcher instead of the callback thread; any
        // exception thrown during parsing is logged and the result is dropped.
        scanner.workCoroutineScope.launch(SingleThreadScope.dispatcher) {
            try {
                scanner.parseScanResult(result)
            } catch (e: Exception) {
                Log.e(TAG, "Failed of frame parsing")
            }
        }
    }

    /**
     * Batched results are only logged and never parsed.
     */
    override fun onBatchScanResults(results: MutableList<ScanResult>?) {
        Log.d(TAG, "onBatchScanResults")
    }

    private companion object {
        private const val TAG = "JB_Scanner"
    }
}
