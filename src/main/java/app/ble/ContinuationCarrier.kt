package app.ble

/**
 * Resumed when the notification descriptor write is done.
 */
interface ContinuationCarrier {
    fun resume()
}
