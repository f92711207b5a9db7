/*
 * Small helpers shared by the SDK: a cancellable suspend with a timeout, hex encoding and decoding
 * of bytes, names for BLE scan failure codes, and a check that the Bluetooth adapter is on.
 */
@file:JvmName("UtilsKt")

package com.qualafen.lockersdk.utils

import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.content.Context
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

suspend inline fun <T> suspendCoroutineWithTimeout(
    timeout: Long,
    crossinline block: (CancellableContinuation<T>) -> Unit
): T {
    // If the block doesn't resume the continuation in time, withTimeout cancels it and throws
    // TimeoutCancellationException.
    return withTimeout(timeout) { suspendCancellableCoroutine(block) }
}

fun ByteArray.toHex(separator: String = ""): String {
    // Each byte becomes two lowercase digits. For example, byte -1 gives "ff", because %02x
    // formats a Byte as unsigned.
    return joinToString(separator = separator, transform = { "%02x".format(it) })
}


fun String.decodeHex(): ByteArray {
    // An odd length makes check throw IllegalStateException, and non-hex pairs throw
    // NumberFormatException. For example, "0aff" splits into "0a" and "ff", giving bytes 10 and
    // -1.
    check(length % 2 == 0) { "Must have an even length" }

    return chunked(2)
        .map { it.toInt(16).toByte() }
        .toByteArray()
}

// Error codes as reported by ScanCallback.onScanFailed
fun scanErrorCodeToString(code: Int): String {
    return when (code) {
        ScanCallback.SCAN_FAILED_ALREADY_STARTED -> "SCAN_FAILED_ALREADY_STARTED"
        ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED -> "SCAN_FAILED_APPLICATION_REGISTRATION_FAILED"
        ScanCallback.SCAN_FAILED_INTERNAL_ERROR -> "SCAN_FAILED_INTERNAL_ERROR"
        ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED -> "SCAN_FAILED_FEATURE_UNSUPPORTED"
        ScanCallback.SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES -> "SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES"
        ScanCallback.SCAN_FAILED_SCANNING_TOO_FREQUENTLY -> "SCAN_FAILED_SCANNING_TOO_FREQUENTLY"
        0 -> "NO_ERROR"
        else -> "UNKNOWN SCAN ERROR"
    }
}

fun Context.isBluetoothEnabled(): Boolean {
    // Gives false if the service or adapter is missing, or if Bluetooth is off.
    return (getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter?.isEnabled == true
}
