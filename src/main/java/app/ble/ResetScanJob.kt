package app.ble

/**
 * Wraps a scan reset as a suspendable job that holds no state.
 */
class ResetScanJob(private val scanner: DeviceScanner) {
    suspend operator fun invoke() {
        scanner.deviceScanner.resetScan()
    }
}
