/*
 * Each ready signal from the connection sends the next chunk, resuming the writer once none
 * remain; a failure ends the write with that error.
 */
package app.ble

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class WriteCallback(
    private val sendNext: () -> Boolean,
    private val continuation: CancellableContinuation<Unit>
) : ConnectionObserver {
    override fun onReady() {
        if (!sendNext.invoke()) continuation.resume(Unit)
    }

    override fun onFailure(th: Throwable) {
        continuation.resumeWithException(th)
    }
}
