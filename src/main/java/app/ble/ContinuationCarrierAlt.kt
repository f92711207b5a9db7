package app.ble

import android.bluetooth.BluetoothGattService

/**
 * Told the services that discovery found, or why it failed.
 */
interface ContinuationCarrierAlt {
    fun onServiceDiscovered(services: List<BluetoothGattService>)

    fun onFailure(th: Throwable)
}
