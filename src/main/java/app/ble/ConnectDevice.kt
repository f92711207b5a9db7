/*
 * Connects a locker over BLE using LockerSdk.config.connectionRetryCount as the retry count, and
 * calls onConnected only when the attempt succeeds.
 */
package app.ble

import com.qualafen.lockersdk.LockerSdk
import com.qualafen.lockersdk.locker.LockerDevice
import com.qualafen.lockersdk.utils.Log

internal suspend fun CommandLayer.connectDevice(device: LockerDevice): Result<Boolean> {
    // BLE connect with retry
    val connectRes = bluetoothLayer.connectWithRetry(
        device.bluetoothDevice,
        LockerSdk.config.connectionRetryCount,
    )
    // A failed result is logged and returned unchanged, and onConnected is not called.
    if (connectRes.isSuccess) {
        onConnected(device)
    }
    Log.d(CommandLayer.TAG, "connect result: $connectRes")
    return connectRes
}
