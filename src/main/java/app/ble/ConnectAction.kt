/*
 * Suspends the caller until a connection attempt to the device settles, with ConnectCallbackImpl
 * resuming it as success or failure.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import kotlinx.coroutines.suspendCancellableCoroutine

class ConnectAction(private val device: BluetoothDevice, private val layer: ConnectionManager) {
    suspend fun execute(): Result<Boolean> = suspendCancellableCoroutine { continuation ->
        val connectCallback = ConnectCallbackImpl(layer, continuation)
        layer.connect(device, connectCallback)
    }
}
