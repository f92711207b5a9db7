package crypto

import android.os.Build
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.InvalidParameterException
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.security.spec.ECPoint
import java.security.spec.ECPublicKeySpec

// Converts a raw 64-byte (r || s) ECDSA signature into its DER-encoded form.
@Throws(InvalidParameterException::class)
fun toDerSignature(rawSignature: ByteArray): ByteArray {
    if (rawSignature.size != 64) throw InvalidParameterException("raw signature must be exactly 64 bytes")
    // DER takes each integer in its shortest form, so leading zero bytes are dropped.
    val r = rawSignature.copyOfRange(0, 32).dropWhile { it == 0.toByte() }.toByteArray()
    val s = rawSignature.copyOfRange(32, 64).dropWhile { it == 0.toByte() }.toByteArray()
    // A leading zero byte keeps a value with the high bit set positive.
    val rPadding = if (r[0] < 0) 1 else 0
    val sPadding = if (s[0] < 0) 1 else 0
    val bos = ByteArrayOutputStream()
    val sequence = 4 + r.size + rPadding + s.size + sPadding
    bos.write(byteArrayOf(0x30, sequence.toByte()))
    val rSize = r.size + rPadding
    bos.write(byteArrayOf(0x02, rSize.toByte()))
    if (rPadding == 1) bos.write(0x00)
    bos.write(r)
    val sSize = s.size + sPadding
    bos.write(byteArrayOf(0x02, sSize.toByte()))
    if (sPadding == 1) bos.write(0x00)
    bos.write(s)
    return bos.toByteArray()
}

// Prefix byte of an uncompressed EC point.
fun getUncompressedPointHeader(): ByteArray {
    return ByteBuffer.allocate(1)
        .order(ByteOrder.LITTLE_ENDIAN)
        .put(0x04.toByte())
        .array()
}

// Decodes an uncompressed secp256r1 point (header byte, X, Y) into a public key.
fun decodePublicKey(publicKey: ByteArray): ECPublicKey {
    val keyPairGenerator = KeyPairGenerator.getInstance("EC")
    keyPairGenerator.initialize(ECGenParameterSpec("secp256r1"))
    val template = keyPairGenerator.genKeyPair().public as ECPublicKey
    val ecParams = template.params
    val keySizeBytes = ecParams.order.bitLength() / 8
    val x = BigInteger(1, publicKey.copyOfRange(1, keySizeBytes + 1))
    val y = BigInteger(1, publicKey.copyOfRange(keySizeBytes + 1, keySizeBytes + 1 + keySizeBytes))
    val point = ECPoint(x, y)
    val ecPublicKeySpec = ECPublicKeySpec(point, ecParams)

    val keyFactory = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        KeyFactory.getInstance("EC")
    } else {
        KeyFactory.getInstance("EC", "BC")
    }
    return keyFactory.generatePublic(ecPublicKeySpec) as ECPublicKey
}
