/*
 * Suspends the caller until block resumes the continuation, or until cancellation ends the wait.
 */
package app.coroutine.util

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

public suspend fun <T> suspendAwait(block: (CancellableContinuation<T>) -> Unit): T =
    suspendCancellableCoroutine(block)
