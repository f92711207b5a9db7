/*
 * Turns a plain BLE link into an encrypted one: the device's reply is split into a public key and
 * an IV, handed to the encryptor, and only then is the layer marked encrypted.
 */
package app.ble

import app.device.BleResponse
import unnamed.ByteStringPair
import com.qualafen.lockersdk.utils.Log

/**
 * Sends the encryption request and initialises the encryptor
 * with the device's ECDH public key and IV from the response.
 */
internal suspend fun CommandLayer.establishEncryptedConnection(
    encryptionRequest: BleResponse,
): Result<Boolean> {
    return try {
        val devicePayloadEncryptionResponse =
            sendCommand(encryptionRequest)

        // The first bytes of the pair are the device's ECDH public key and the second bytes are
        // its IV.
        val devicePayload =
            ByteStringPair.parseFromBytes(devicePayloadEncryptionResponse.payload)
        val deviceIv = devicePayload.secondBytes.toByteArray()
        val deviceEcdhPublicKey = devicePayload.firstBytes.toByteArray()
        encryptor.initSession(
            deviceEcdhPublicKey,
            deviceIv,
        )
        // This runs after initSession returns, so a send, parse or init error leaves the layer
        // unmarked and comes back as a failure.
        markEncrypted()
        Log.i(CommandLayer.TAG, "← [OK] encrypted connection established")
        Result.success(true)
    } catch (e: Exception) {
        Log.e(CommandLayer.TAG, "[FAIL] establishEncryptedConnection error: $e")
        Result.failure(e)
    }
}
