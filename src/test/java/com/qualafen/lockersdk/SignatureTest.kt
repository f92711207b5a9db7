/*
 * Checks SignatureVerifier on raw r||s P-256 signatures made by signRaw over deviceId, projectId
 * and the challenge. One whose r or s begins with a zero byte must pass, and the same signature
 * fails once projectId differs.
 */
package com.qualafen.lockersdk

import com.qualafen.lockersdk.protocol.entities.DeviceInfoResult
import crypto.SignatureVerifier
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.encode
import standin.signRaw
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.KeyPairGenerator
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec

@RunWith(RobolectricTestRunner::class)
class SignatureTest {

    @Test
    fun acceptsValidSignaturesWhoseIntegersBeginWithZeroBytesAndRejectsOtherData() {
        val keys = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.genKeyPair()
        val publicKey = encode(keys.public as ECPublicKey)
        val challenge = ByteArray(16) { it.toByte() }
        // Same layout as StandInLocker.sign: two little-endian ints, then the challenge, 4 + 4 +
        // 16 = 24 bytes.
        val signed = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN).putInt(7).putInt(8).put(challenge).array()

        // r or s with a leading zero byte that DER must drop: about one signature in 250.
        val raw = generateSequence { signRaw(keys.private, signed) }.take(20_000)
            .first { it[0] == 0.toByte() && it[1] >= 0 || it[32] == 0.toByte() && it[33] >= 0 }

        assertTrue(SignatureVerifier(publicKey).verify(challenge, DeviceInfoResult(7, 8, raw)))
        assertFalse(SignatureVerifier(publicKey).verify(challenge, DeviceInfoResult(7, 9, raw)))
    }
}
