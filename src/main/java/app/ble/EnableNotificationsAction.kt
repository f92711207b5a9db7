/*
 * Turns on notifications for the manager's characteristic in the given service as one suspending
 * step. It checks, in order, the characteristic, the GATT handle, the descriptor and the connect
 * permission. It then enables notifications locally, parks the continuation in
 * descriptorWriteCallback and writes the enable value to the descriptor, leaving
 * GattCallback.onDescriptorWrite to resume it.
 */
package app.ble

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.os.Build
import com.qualafen.lockersdk.bluetooth.NoPermissionsException
import com.qualafen.lockersdk.utils.Log
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resumeWithException

class EnableNotificationsAction(
    private val layer: ConnectionManager,
    private val service: BluetoothGattService
) {
    /**
     * Returns only when onDescriptorWrite resumes the stored descriptorWriteCallback. Every failed
     * precheck throws instead.
     */
    suspend fun execute() {
        suspendCancellableCoroutine<Unit> { continuation ->

            layer.characteristic =
                service.characteristics?.find { it.uuid == ConnectionManager.characteristicUuid }

            // The lookup result stays on the manager even when it is null, so a miss also clears
            // any earlier characteristic.
            if (layer.characteristic == null) {
                continuation.resumeWithException(Exception("No right characteristics found"))
                return@suspendCancellableCoroutine
            }
            Log.i(TAG, " [OK] find our characteristic")

            if (layer.gatt == null) {
                continuation.resumeWithException(Exception("setCharacteristicNotification: gatt is null"))
                return@suspendCancellableCoroutine
            }

            val descriptor = layer.characteristic
                ?.getDescriptor(ConnectionManager.descriptorUuid)
            if (descriptor == null) {
                continuation.resumeWithException(Exception("setNotificationEnable: descriptor is null"))
                return@suspendCancellableCoroutine
            }

            if (!layer.hasConnectPermission()) {
                continuation.resumeWithException(NoPermissionsException())
                return@suspendCancellableCoroutine
            }

            layer.gatt?.setCharacteristicNotification(layer.characteristic, true)
            // Every later write on this characteristic goes out without response unless something
            // resets the type.
            layer.characteristic?.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
            Log.i(TAG, " [OK] setNotificationEnable")

            // Stored before the write starts so that a callback arriving at once still finds it.
            layer.descriptorWriteCallback = CancellableContinuationWrapper(continuation)

            // Levels above TIRAMISU pass the value with the call; all others set it on the
            // descriptor first and use the deprecated overload.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                layer.gatt?.writeDescriptor(
                    descriptor,
                    BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                )
            } else {
                @Suppress("DEPRECATION")
                descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                @Suppress("DEPRECATION")
                layer.gatt?.writeDescriptor(descriptor)
            }
            Log.d(TAG, " → change descriptor")
        }
    }
}
