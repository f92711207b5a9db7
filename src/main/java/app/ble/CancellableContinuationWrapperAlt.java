package app.ble;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

/**
 * Holds a coroutine continuation so it can be passed on as a ContinuationCarrierAlt.
 */
public final class CancellableContinuationWrapperAlt implements ContinuationCarrierAlt {
    public final CancellableContinuation continuation;

    public CancellableContinuationWrapperAlt(CancellableContinuationImpl cancellableContinuation) {
        this.continuation = cancellableContinuation;
    }
}
