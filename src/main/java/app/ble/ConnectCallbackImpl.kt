/*
 * Bridges connect callbacks to a suspended coroutine. On connection it marks the manager CONNECTED
 * and resumes with success; on failure it resets the manager's connection state and resumes with
 * the throwable.
 */
package app.ble

import com.qualafen.lockersdk.utils.Log
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ConnectCallbackImpl(
    private val bluetoothLayer: ConnectionManager,
    private val continuation: CancellableContinuation<Result<Boolean>>
) : ConnectCallback {

    override fun onConnected() {
        Log.i(TAG, "[OK] connected")
        bluetoothLayer.connectionState = ConnectionState.CONNECTED
        continuation.resume(Result.success(true))
    }

    override fun onConnectFailed(th: Throwable) {
        Log.e(TAG, "[FAIL] connection error ${th.message ?: th.toString()}")
        bluetoothLayer.resetConnectionState()
        continuation.resume(Result.failure(th))
    }
}
