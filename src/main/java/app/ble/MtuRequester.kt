package app.ble

import com.qualafen.lockersdk.bluetooth.NoPermissionsException
import com.qualafen.lockersdk.utils.Log
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class MtuRequester(
    private val layer: ConnectionManager
) {
    /**
     * Fails at once without connect permission, so no GATT call is made unless the permission is
     * granted.
     */
    suspend fun requestMtu(): Int = suspendCancellableCoroutine { continuation ->
        if (!layer.hasConnectPermission()) return@suspendCancellableCoroutine continuation.resumeWithException(
            NoPermissionsException()
        )
        // The callback is installed before the request, so a result that comes back at once still
        // finds it; a refused request removes it and fails immediately.
        layer.mtuCallback = MtuCallback2(layer, continuation)
        if (layer.gatt?.requestMtu(512) == true) {
            Log.d(TAG, " → requestMtu 512 bytes")
        } else {
            layer.clearMtuCallback()
            continuation.resumeWithException(Exception("Mtu hasn't been requested"))
        }
    }
}
