/*
 * Defines an exception carrying a GATT status code and message.
 */
package com.qualafen.lockersdk.bluetooth

class BluetoothLayer {
    class GattException(val code: Int, message: String) : Exception("Gatt error = $code, $message")
}
