/*
 * Provides the default filter and settings for BleScanner: report every advertisement that carries
 * the lockers' manufacturer id, in low-latency mode.
 */
package app.scanner

import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings

/**
 * Manufacturer id under which the lockers advertise their data.
 */
internal const val MANUFACTURER_ID = 1677

/**
 * Empty data lets any payload under MANUFACTURER_ID pass; parseScanResult checks the length.
 */
internal val defaultFilters: List<ScanFilter> by lazy {
    ArrayList<ScanFilter>().also {
        it.add(
            ScanFilter.Builder().setManufacturerData(
                MANUFACTURER_ID,
                byteArrayOf()
            ).build()
        )
    }
}

internal val defaultSettings: ScanSettings = ScanSettings.Builder().setScanMode(
    ScanSettings.SCAN_MODE_LOW_LATENCY
).setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES).build()
