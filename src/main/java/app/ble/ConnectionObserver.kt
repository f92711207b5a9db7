package app.ble

/**
 * Told when a characteristic write is done or has failed.
 */
interface ConnectionObserver {
    fun onReady()

    fun onFailure(th: Throwable)
}
