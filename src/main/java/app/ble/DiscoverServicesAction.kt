package app.ble

import android.bluetooth.BluetoothGattService
import com.qualafen.lockersdk.bluetooth.NoPermissionsException
import com.qualafen.lockersdk.utils.Log
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resumeWithException

class DiscoverServicesAction(private val layer: ConnectionManager) {
    suspend fun execute(): BluetoothGattService {
        return suspendCancellableCoroutine { impl ->
            if (!layer.hasConnectPermission()) {
                impl.resumeWithException(NoPermissionsException())
                return@suspendCancellableCoroutine
            }

            // A false result or a null gatt means no callback will arrive, so this fails now
            // instead of waiting.
            if (layer.gatt?.discoverServices() != true) {
                impl.resumeWithException(Exception("service discovery has not been started"))
                return@suspendCancellableCoroutine
            }
            Log.d(TAG, " → discover our service")

            // onServicesDiscovered resumes this handler and then clears it.
            layer.handler = CancellableContinuationWrapperAlt(impl)
        }
    }
}
