/*
 * Logs each scan error code, then reports it to every scanner listener as an exception on the main
 * thread.
 */
package app.ble

import app.scanner.ScanErrorCallback
import com.qualafen.lockersdk.utils.Log
import com.qualafen.lockersdk.utils.scanErrorCodeToString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ScanErrorHandler(
  val detector: DeviceScanner
) : ScanErrorCallback {
  override fun onError(errorCode: Int) {
    Log.e("JB_DeviceDetector", "onError: $errorCode")
    // Launching in the scanner's work scope lets onError return without waiting for the listeners.
    detector.workCoroutineScope.launch(Dispatchers.Main) {
      synchronized(detector.listeners) {
        // Each listener gets its own Exception, built from the code's text form.
        detector.listeners.forEach { listener ->
          listener.onError(Exception(scanErrorCodeToString(errorCode)))
        }
      }
    }
  }
}
