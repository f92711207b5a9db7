package app.ble

/**
 * Told once whether a GATT connection attempt succeeded.
 */
interface ConnectCallback {
    fun onConnected()

    fun onConnectFailed(th: Throwable)
}
