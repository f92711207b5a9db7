package app.ble;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

/**
 * Holds a coroutine continuation so it can be passed on as a ContinuationCarrier.
 */
public final class CancellableContinuationWrapper implements ContinuationCarrier {
    public final CancellableContinuation continuation;

    public CancellableContinuationWrapper(CancellableContinuationImpl cancellableContinuation) {
        this.continuation = cancellableContinuation;
    }
}
