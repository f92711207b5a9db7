package app.scanner

/**
 * Receives the error code of a failed scan, as reported by ScanCallback.onScanFailed.
 */
interface ScanErrorCallback {
    fun onError(errorCode: Int)
}
