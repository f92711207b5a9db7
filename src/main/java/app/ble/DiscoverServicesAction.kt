package app.ble

import android.bluetooth.BluetoothGattService
import com.qualafen.lockersdk.bluetooth.NoPermissionsException
import com.qualafen.lockersdk.utils.Log
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resumeWithException

class DiscoverServicesAction(private val layer: ConnectionManager) {
    suspend fun execute(): BluetoothGattService {
        return suspendCancellableCoroutine { continuation ->
            if (!layer.hasConnectPermission()) {
                continuation.resumeWithException(NoPermissionsException())
                return@suspendCancellableCoroutine
            }

            // onServicesDiscovered resumes this handler and then clears it. It is stored before the
            // call, so a result that comes back at once still finds it.
            layer.serviceDiscoveryCallback = CancellableContinuationWrapperAlt(continuation)

            // A false result or a null gatt means no callback will arrive, so this fails now
            // instead of waiting.
            if (layer.gatt?.discoverServices() != true) {
                layer.serviceDiscoveryCallback = null
                continuation.resumeWithException(Exception("service discovery has not been started"))
                return@suspendCancellableCoroutine
            }
            Log.d(TAG, " → discover our service")
        }
    }
}
