/*
 * Retries manager.awaitDevice up to maxAttempts times, 300 ms apart, keeping the latest Result in
 * the shared connectResult and the count in the shared attempts; the first success configures the
 * connection and stops.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import com.qualafen.lockersdk.utils.Log
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

internal class ConnectRetryLambda(
    private val attempts: Ref.IntRef,
    private val maxAttempts: Int,
    private val connectResult: Ref.ObjectRef<Result<Boolean>?>,
    private val manager: ConnectionManager,
    private val device: BluetoothDevice,
) {

    suspend operator fun invoke() {
        // If attempts already reaches maxAttempts, nothing runs and connectResult keeps its prior
        // value.
        while (attempts.element < maxAttempts) {
            Log.d(TAG, "connect attempt - ${attempts.element}")
            val result = manager.awaitDevice(device = device)
            connectResult.element = result
            attempts.element++

            if (result.isSuccess) {
                manager.configureConnection()
                return
            }
            delay(300L)
        }
    }
}
