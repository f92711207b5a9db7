/*
 * Holds the device id, project id and signature bytes taken from an ExtenderInfoMessage. Equality,
 * hashing and text all use the array's contents rather than its reference.
 */
package com.qualafen.lockersdk.protocol.entities

import com.qualafen.lockersdk.utils.toHex
import unnamed.ExtenderInfoMessage

data class DeviceInfoResult(
    val deviceId: Int,
    val projectId: Int,
    val signature: ByteArray
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DeviceInfoResult

        if (deviceId != other.deviceId) return false
        if (projectId != other.projectId) return false
        // Generated data-class equality compares arrays by reference, so contentEquals is what
        // makes two results with the same signature bytes equal.
        if (!signature.contentEquals(other.signature)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = deviceId
        result = 31 * result + projectId
        // contentHashCode keeps the hash in line with the content-based equals.
        result = 31 * result + signature.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "${DeviceInfoResult::class.simpleName}(" +
                "deviceId=$deviceId," +
                "projectId=$projectId," +
                "signature=${signature.toHex()})"
    }

    companion object {
        /**
         * Maps firstValue to deviceId and secondValue to projectId, and copies the payload into
         * the signature array.
         */
        internal fun from(response: ExtenderInfoMessage): DeviceInfoResult {
            val deviceId = response.firstValue
            val projectId = response.secondValue
            val signature = response.payload.toByteArray()
            return DeviceInfoResult(deviceId, projectId, signature)
        }
    }
}
