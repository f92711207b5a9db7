package app.ble

/**
 * Told when the Bluetooth adapter has been switched on or off.
 */
interface BluetoothStateListener {
    fun onBluetoothStateChanged(isOn: Boolean)
}
