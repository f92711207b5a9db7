/*
 * Holds a coroutine continuation so callback-style code can resume it. resume passes Unit as a
 * success value, so the suspended caller simply returns.
 */
package app.ble;

import kotlin.Unit;
import kotlinx.coroutines.CancellableContinuation;

public final class CancellableContinuationWrapper implements ContinuationCarrier {
    public final CancellableContinuation continuation;

    public CancellableContinuationWrapper(CancellableContinuation cancellableContinuation) {
        this.continuation = cancellableContinuation;
    }

    public final void resume() {
        continuation.resumeWith(Unit.INSTANCE);
    }
}
