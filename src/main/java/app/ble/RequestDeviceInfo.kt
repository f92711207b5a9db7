/*
 * Fetches device info, fails on a non-success return code, parses the payload, and accepts the
 * result only if its signature matches the challenge.
 */
package app.ble

import app.device.BleResponse
import app.device.ReturnCode
import app.device.StringMessage
import com.qualafen.lockersdk.protocol.entities.DeviceInfoResult
import com.qualafen.lockersdk.utils.Log
import crypto.SignatureVerifier
import unnamed.ExtenderInfoMessage

// getDeviceInfo with signature verification
internal suspend fun CommandLayer.requestDeviceInfo(
    deviceInfoRequest: BleResponse,
    serverPublicKey: ByteArray?,
): Result<DeviceInfoResult> {
    return try {
        val response = sendCommand(deviceInfoRequest)

        Log.d(CommandLayer.TAG, "getDeviceInfo response = \n $response")

        // On a non-success return code the payload is read as a StringMessage, and its text
        // becomes the exception message.
        if (response.returnCode != ReturnCode.RETURN_CODE_SUCCESS) {
            throw Exception(StringMessage.fromByteString(response.payload).value)
        }

        val deviceInfoResponse = ExtenderInfoMessage.parseFrom(response.payload)
        val deviceInfo = DeviceInfoResult.from(deviceInfoResponse)

        // Checked with the server public key against the challenge; without a key nothing is
        // checked. A bad signature returns a failure, and parse errors are caught below.
        val isValidSign = serverPublicKey == null || SignatureVerifier(serverPublicKey).verify(challenge, deviceInfo)
        Log.d(CommandLayer.TAG, "getDeviceInfo, signature.verify = $isValidSign")

        // An invalid signature is logged here and returned as a failure, not thrown, so the catch
        // block does not log it again.
        if (isValidSign) {
            Log.i(CommandLayer.TAG, "← [OK] getDeviceInfo success")
            Result.success(deviceInfo)
        } else {
            Log.e(CommandLayer.TAG, "[FAIL] Device signature is invalid")
            Result.failure(Exception("Device signature is invalid"))
        }
    } catch (e: Exception) {
        // Any exception from sending, decoding, parsing or verifying is returned as a failed
        // Result and does not reach the caller.
        Log.e(CommandLayer.TAG, "[FAIL] getDeviceInfo error: $e")
        Result.failure(e)
    }
}
