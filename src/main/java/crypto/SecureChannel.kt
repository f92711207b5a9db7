/*
 * Sets up an encrypted session with a peer device. Construction makes a fresh secp256r1 key pair
 * and a random 16-byte IV, and encodes the public key as an uncompressed point for sending to the
 * peer. initSession takes the peer's public key and IV, runs ECDH, and builds two AES/CTR ciphers
 * that share one key: one encrypts outgoing data under the local IV, the other decrypts incoming
 * data under the peer's IV. encrypt and decrypt only work after initSession, and each call
 * continues its cipher's keystream, so chunks must be passed in the order they are sent or
 * received.
 */
package crypto

import android.os.Build
import com.qualafen.lockersdk.utils.Log
import com.qualafen.lockersdk.utils.toHex
import java.math.BigInteger
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.SecureRandom
import java.security.Security
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.security.spec.ECPoint
import java.security.spec.ECPublicKeySpec
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.bouncycastle.jce.provider.BouncyCastleProvider

internal class SecureChannel {
    /**
     * 65 bytes for secp256r1: the 0x04 header, then 32-byte X, then 32-byte Y.
     */
    val encodedPublicKey: ByteArray
    /**
     * Sent to the peer; it seeds the counter of this side's encrypting cipher.
     */
    val localIv: ByteArray
    /**
     * Stays null until initSession runs, so encrypt and decrypt throw NullPointerException if
     * called before it.
     */
    private var encryptor: Cipher? = null

    private var decryptor: Cipher? = null

    private var sharedSecret: ByteArray? = null

    private val keyPair: KeyPair

    init {
        val keyPairGenerator = KeyPairGenerator.getInstance("EC")
        localIv = ByteArray(16)
        SecureRandom().nextBytes(localIv)

        keyPairGenerator.initialize(ECGenParameterSpec("secp256r1"))
        keyPair = keyPairGenerator.genKeyPair()
        val ecPublicKey = keyPair.public as ECPublicKey
        val ecParams = ecPublicKey.params
        val keySizeBytes = ecParams.order.bitLength() / 8
        // X and Y are written as fixed-size unsigned big-endian values.
        val encodedKey = ByteArray(keySizeBytes * 2)
        // BigInteger.toByteArray gives the shortest two's-complement form. A 32-byte coordinate
        // with its high bit set comes back as 33 bytes with a leading zero sign byte, and a small
        // coordinate comes back shorter than 32 bytes.
        val rawX = ecPublicKey.w.affineX.toByteArray()
        if (rawX.size > keySizeBytes + 1 || rawX.size == keySizeBytes + 1 && rawX[0].toInt() != 0) {
            throw IllegalStateException("X coordinate of EC public key has wrong size")
        }
        // A 33-byte form drops its zero sign byte. A shorter form is right-aligned, so 31 bytes
        // fill offsets 1 to 31 and offset 0 stays zero.
        if (rawX.size == keySizeBytes + 1) {
            System.arraycopy(rawX, 1, encodedKey, 0, keySizeBytes)
        } else {
            System.arraycopy(rawX, 0, encodedKey, keySizeBytes - rawX.size, rawX.size)
        }

        val rawY = ecPublicKey.w.affineY.toByteArray()
        if (rawY.size > keySizeBytes + 1 || rawY.size == keySizeBytes + 1 && rawY[0].toInt() != 0) {
            throw IllegalStateException("Y coordinate of EC public key has wrong size")
        }
        if (rawY.size == keySizeBytes + 1) {
            System.arraycopy(rawY, 1, encodedKey, keySizeBytes, keySizeBytes)
        } else {
            System.arraycopy(rawY, 0, encodedKey, keySizeBytes * 2 - rawY.size, rawY.size)
        }

        encodedPublicKey = getUncompressedPointHeader() + encodedKey
        logDebug("my public key: ${encodedPublicKey.toHex(" ")}")
    }

    fun initSession(publicKey: ByteArray, deviceIv: ByteArray) {
        logDebug("remote public key (size = ${publicKey.size}): ${publicKey.toHex(" ")}")
        logDebug("remote iv (size = ${deviceIv.size}): ${deviceIv.toHex(" ")}")
        logDebug("my iv (size = ${localIv.size}): ${localIv.toHex(" ")}")

        val agreement = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            KeyAgreement.getInstance("ECDH")
        } else {
            KeyAgreement.getInstance("ECDH", "BC")
        }
        agreement.init(keyPair.private)

        val ecPublicKey = keyPair.public as ECPublicKey
        val ecParams = ecPublicKey.params
        val keySizeBytes = ecParams.order.bitLength() / 8
        assert(keySizeBytes == 32)
        // The peer key's first byte is skipped without a check. X is read from bytes 1 to 32 and Y
        // from bytes 33 to 64, both as unsigned big-endian numbers.
        val x = BigInteger(1, publicKey.copyOfRange(1, 1 + keySizeBytes))
        val y = BigInteger(1, publicKey.copyOfRange(1 + keySizeBytes, 1 + keySizeBytes + keySizeBytes))
        val point = ECPoint(x, y)
        val ecPublicKeySpec = ECPublicKeySpec(point, ecParams)

        val keyFactory = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            KeyFactory.getInstance("EC")
        } else {
            KeyFactory.getInstance("EC", "BC")
        }

        val otherPublicKey = keyFactory.generatePublic(ecPublicKeySpec) as ECPublicKey
        // Two-party ECDH needs only this one phase, so true marks it as the last.
        agreement.doPhase(otherPublicKey, true)
        val secretBytes: ByteArray? = agreement.generateSecret()
        logDebug("shared key: (size = ${secretBytes?.size})")

        // The first 16 bytes of the ECDH secret form the AES-128 key.
        sharedSecret = secretBytes?.copyOfRange(0, 16)
        val sharedSecretKey = SecretKeySpec(sharedSecret, "AES")

        val localIvParam = IvParameterSpec(localIv)
        val remoteIvParam = IvParameterSpec(deviceIv)

        encryptor = Cipher.getInstance("AES/CTR/NoPadding")
        decryptor = Cipher.getInstance("AES/CTR/NoPadding")

        // Each direction uses its own IV, so the two keystreams under the shared key differ.
        encryptor?.init(Cipher.ENCRYPT_MODE, sharedSecretKey, localIvParam)
        decryptor?.init(Cipher.DECRYPT_MODE, sharedSecretKey, remoteIvParam)
    }

    fun encrypt(plainBytes: ByteArray): ByteArray {
        // CTR mode has no padding, so update returns output of the same length as its input
        // straight away.
        return encryptor!!.update(plainBytes)
    }

    fun decrypt(encryptedBytes: ByteArray): ByteArray {
        return decryptor!!.update(encryptedBytes)
    }

    companion object {
        private fun logDebug(message: String) {
            Log.d("JB_Encryptor", message)
        }

        init {
            Security.addProvider(BouncyCastleProvider())
        }
    }
}
