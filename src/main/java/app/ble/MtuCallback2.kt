package app.ble

import com.qualafen.lockersdk.utils.Log
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class MtuCallback2(
    private val layer: ConnectionManager,
    private val continuation: CancellableContinuation<Int>
) : MtuCallback {
    override fun onMtuChanged(mtu: Int) {
        Log.i(TAG, " ← [OK] new mtu size - $mtu")
        // ChunkedWriter later passes chunkSize to PacketChunks, so the negotiated MTU shapes later
        // writes.
        layer.chunkSize = mtu
        continuation.resume(mtu)
    }

    override fun onFailure(th: Throwable) {
        continuation.resumeWithException(th)
    }
}
