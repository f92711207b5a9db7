/*
 * Checks that a device's info result was signed by the holder of a given secp256r1 public key. The
 * key is decoded once at construction. Each verify call converts the raw 64-byte r||s signature to
 * DER, rebuilds the signed bytes and checks them with SHA256withECDSA.
 */
package crypto

import com.qualafen.lockersdk.protocol.entities.DeviceInfoResult
import com.qualafen.lockersdk.utils.Log
import com.qualafen.lockersdk.utils.toHex
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.Signature

internal class SignatureVerifier(publicKeyBytes: ByteArray) {
    private val verifier: Signature = Signature.getInstance("SHA256withECDSA")

    init {
        verifier.initVerify(decodePublicKey(publicKeyBytes))
        logDebug("SignatureVerifier was created for key (size = ${publicKeyBytes.size}): ${publicKeyBytes.toHex()}")
    }

    fun verify(challenge: ByteArray, deviceInfo: DeviceInfoResult): Boolean {
        val signatureBytes = deviceInfo.signature
        logDebug("verify: raw signatureBytes (size = ${signatureBytes.size}): ${signatureBytes.toHex(" ")}")
        // Throws InvalidParameterException unless the signature is exactly 64 bytes.
        val signature = toDerSignature(signatureBytes)
        logDebug("↳ converted signature (size = ${signature.size}): ${signature.toHex(" ")}")
        // Signed data: device id and project id (little-endian ints) followed by the challenge.
        val dataToVerify = ByteBuffer.allocate(4 + 4 + challenge.size).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(deviceInfo.deviceId)
            .putInt(deviceInfo.projectId)
            .put(challenge)
            .array()
        logDebug(" ↳ dataToVerify (size = ${dataToVerify.size}): ${dataToVerify.toHex(" ")}")
        verifier.update(dataToVerify)
        // verify returns the Signature to its initialized verifying state, so the same instance
        // can check later results.
        return verifier.verify(signature)

    }

    companion object {
        private fun logDebug(message: String) {
            Log.d("JB_SignatureVerifier", message)
        }
    }
}
