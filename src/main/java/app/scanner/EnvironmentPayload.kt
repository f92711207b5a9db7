/*
 * Holds the four fields that parseScanResult reads from a locker's manufacturer data.
 */
package app.scanner

class EnvironmentPayload(
    val environmentByte: Byte,
    val deviceId: Int,
    val projectId: Int,
    val userData: ByteArray
)
