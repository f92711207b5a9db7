/*
 * Bridges a Bluetooth service-discovery callback to a suspended coroutine. The held continuation
 * is resumed either with one matching GATT service or with a failure, so the awaiting caller gets
 * either a value or an exception.
 */
package app.ble;

import android.bluetooth.BluetoothGattService;

import java.util.List;

import kotlin.ResultKt;
import kotlinx.coroutines.CancellableContinuation;

public final class CancellableContinuationWrapperAlt implements ContinuationCarrierAlt {
    public final CancellableContinuation continuation;

    public CancellableContinuationWrapperAlt(CancellableContinuation cancellableContinuation) {
        this.continuation = cancellableContinuation;
    }

    /**
     * Resumes with the service whose uuid is ConnectionManager.serviceUuid, or fails without it.
     */
    public final void onServiceDiscovered(List<? extends BluetoothGattService> services) {
        // The first match in list order wins; an empty list goes straight to the failure path.
        for (BluetoothGattService service : services) {
            if (ConnectionManager.Companion.getServiceUuid().equals(service.getUuid())) {
                continuation.resumeWith(service);
                return;
            }
        }
        onFailure(new Exception("No right service found"));
    }

    public final void onFailure(Throwable th) {
        // createFailure wraps the throwable in a Kotlin Result failure, so the coroutine rethrows
        // it at its suspension point.
        continuation.resumeWith(ResultKt.createFailure(th));
    }
}
