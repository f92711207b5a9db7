package app.ble

/**
 * Told the usable payload size of a granted MTU, or why the request failed.
 */
interface MtuCallback {
    fun onMtuChanged(mtu: Int)

    fun onFailure(th: Throwable)
}
