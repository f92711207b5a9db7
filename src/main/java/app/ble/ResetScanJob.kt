/*
 * Has the scanner's underlying scan source reset its scan, as a job.
 */
package app.ble

class ResetScanJob(private val detector: DeviceScanner) {
    suspend operator fun invoke() {
        detector.scanner.resetScan()
    }
}
