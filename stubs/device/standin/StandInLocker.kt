// Stand-in for one Bluetooth LE locker, a device that these machines lack. It works through
// Robolectric's Bluetooth shadows and is compiled with the tests and the example, not with the SDK.
// Every reply is computed from what the SDK sent it; each GATT callback is delivered later, on
// the stand-in's own thread, as a real Bluetooth stack does.
package standin

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.SystemClock
import app.device.BleResponse
import app.device.DeviceCommand
import app.device.ReturnCode
import app.device.StringMessage
import com.google.protobuf.ByteString
import org.robolectric.Shadows.shadowOf
import unnamed.ByteStringPair
import unnamed.DefaultMessage
import unnamed.DeviceInfoValidationLevel
import unnamed.DeviceSettings
import unnamed.ExtenderAddr
import unnamed.ExtenderAddressMessage
import unnamed.ExtenderInfoMessage
import unnamed.LongMessage
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.AlgorithmParameters
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.Signature
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.security.spec.ECParameterSpec
import java.security.spec.ECPoint
import java.security.spec.ECPublicKeySpec
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * A lock that a password opens: its index, its extender address and its name.
 */
data class StandInLock(val index: Int, val address: ExtenderAddr, val name: String)

class StandInLocker(
    context: Context,
    val deviceId: Int,
    val projectId: Int,
    /** Byte 1 of the advertisement: 1 DEVELOPMENT, 2 PRODUCTION. */
    private val environment: Byte = 2,
    /** Signs PROJECT_KEY requests; without it they are answered RETURN_CODE_NOT_SUPPORTED. */
    var projectKeys: KeyPair? = null,
    /** The locks, by the password that opens each. */
    private val locks: Map<Long, StandInLock> = emptyMap(),
    /** The largest MTU it grants. */
    private val maxMtu: Int = 64,
) {
    private val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    val device: BluetoothDevice = adapter.getRemoteDevice("C0:FF:EE:00:00:01")

    private val deviceKeys: KeyPair = newKeyPair()

    /** 0x04|X|Y of its own key, which signs DEVICE_KEY requests. */
    val devicePublicKey: ByteArray = encode(deviceKeys.public as ECPublicKey)

    /** 0x04|X|Y of the project key, when one was given. */
    val projectPublicKey: ByteArray? = projectKeys?.let { encode(it.public as ECPublicKey) }

    /** Connection attempts still to be refused with a failure status. */
    @Volatile
    var connectionsToRefuse = 0

    /** Ms from taking a written chunk to its write callback; a reply may come out before that. */
    @Volatile
    var writeAckDelayMs = 0L

    private val thread = Executors.newSingleThreadScheduledExecutor { Thread(it, "stand-in-locker").apply { isDaemon = true } }

    // The session of the current connection; touched only on the stand-in's thread.
    private lateinit var gatt: BluetoothGatt
    private lateinit var sdkCallback: BluetoothGattCallback
    private var mtu = 23
    private var notifying = false
    private val inbox = ByteArrayOutputStream()
    private var decryptor: Cipher? = null
    private var encryptor: Cipher? = null

    private val service = BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
    private val characteristic = BluetoothGattCharacteristic(
        CHARACTERISTIC,
        BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE or BluetoothGattCharacteristic.PROPERTY_NOTIFY,
        BluetoothGattCharacteristic.PERMISSION_WRITE
    )

    init {
        characteristic.addDescriptor(BluetoothGattDescriptor(DESCRIPTOR, BluetoothGattDescriptor.PERMISSION_WRITE))
        service.addCharacteristic(characteristic)
        shadowOf(device).setGattConnectionInterceptor { gatt -> onNewConnection(gatt) }
    }

    /**
     * Hands a connectable scan result with its manufacturer data to every active scan callback.
     */
    fun advertise(userData: ByteArray, environment: Byte = this.environment) {
        val data = ByteBuffer.allocate(10 + userData.size).order(ByteOrder.LITTLE_ENDIAN)
            .put(0).put(environment).putInt(deviceId).putInt(projectId).put(userData).array()
        val record = byteArrayOf((data.size + 3).toByte(), 0xFF.toByte(), (MANUFACTURER_ID and 0xFF).toByte(), (MANUFACTURER_ID shr 8).toByte()) + data
        // Event type 0x11: a connectable legacy advertisement.
        val result = ScanResult(
            device, 0x11, 1, 0, 0xFF, 127, -60, 0,
            ScanRecord.parseFromBytes(record), SystemClock.elapsedRealtimeNanos()
        )
        later(0) {
            // Every active scan callback gets this result as CALLBACK_TYPE_ALL_MATCHES, whatever
            // filters or settings its scan was started with. Android's BluetoothLeScanner, by
            // contrast, hands a callback only the results that match its scan's filters, with the
            // callback type that scan asked for.
            scanCallbacks().forEach { it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result) }
        }
    }

    /** Reports a scan failure with the given code to every active scan callback. */
    fun failScan(errorCode: Int) {
        // Every active scan callback gets this failure. On Android, onScanFailed goes only to the
        // callback whose own startScan could not be started.
        later(0) { scanCallbacks().forEach { it.onScanFailed(errorCode) } }
    }

    fun shutdown() {
        thread.shutdownNow()
    }

    private fun scanCallbacks() = shadowOf(adapter.bluetoothLeScanner).scanCallbacks.toList()

    private fun later(delayMs: Long = CALLBACK_DELAY_MS, block: () -> Unit) {
        thread.schedule(block, delayMs, TimeUnit.MILLISECONDS)
    }

    private fun onNewConnection(newGatt: BluetoothGatt) {
        val shadow = shadowOf(newGatt)
        val callback = shadow.gattCallback
        shadow.setGattCallback(Relay(callback))
        shadow.addDiscoverableService(service)
        shadow.allowCharacteristicNotification(characteristic)
        later {
            gatt = newGatt
            sdkCallback = callback
            mtu = 23
            notifying = false
            inbox.reset()
            decryptor = null
            encryptor = null
            if (connectionsToRefuse > 0) {
                connectionsToRefuse--
                sdkCallback.onConnectionStateChange(gatt, GATT_ERROR, BluetoothProfile.STATE_DISCONNECTED)
            } else {
                shadow.notifyConnection(device.address)
            }
        }
    }

    /**
     * Takes the shadow's immediate callbacks and hands each one on to the SDK later, from the
     * stand-in's thread, after the stand-in has done its part.
     */
    private inner class Relay(private val sdk: BluetoothGattCallback) : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) =
            later { sdk.onConnectionStateChange(gatt, status, newState) }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) =
            later { sdk.onServicesDiscovered(gatt, status) }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            val enable = descriptor.value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
            later {
                notifying = enable
                sdk.onDescriptorWrite(gatt, descriptor, status)
            }
        }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) = later {
            this@StandInLocker.mtu = minOf(mtu, maxMtu)
            sdk.onMtuChanged(gatt, this@StandInLocker.mtu, status)
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            val chunk = characteristic.value.copyOf()
            later {
                receive(chunk)
                later(writeAckDelayMs) { sdk.onCharacteristicWrite(gatt, characteristic, status) }
            }
        }
    }

    private fun receive(chunk: ByteArray) {
        inbox.write(decryptor?.update(chunk) ?: chunk)
        while (true) {
            val bytes = inbox.toByteArray()
            if (bytes.size < 2) return
            val size = (bytes[0].toInt() and 0xFF) or ((bytes[1].toInt() and 0xFF) shl 8)
            if (bytes.size < 2 + size) return
            inbox.reset()
            inbox.write(bytes, 2 + size, bytes.size - 2 - size)
            answer(BleResponse.parseFrom(bytes.copyOfRange(2, 2 + size)))
        }
    }

    private fun answer(request: BleResponse) {
        var code = ReturnCode.RETURN_CODE_SUCCESS
        var startEncryption: (() -> Unit)? = null
        val payload: ByteString = try {
            when (request.command_) {
                DeviceCommand.DEVICE_CMD_ENABLE_ENCRYPTION.number -> {
                    val settings = DeviceSettings.getDefaultInstance().parserForType.parseFrom(request.payload())
                    val keys = newKeyPair()
                    val agreement = KeyAgreement.getInstance("ECDH")
                    agreement.init(keys.private)
                    agreement.doPhase(decode(settings.secondBytes.toByteArray()), true)
                    val aesKey = SecretKeySpec(agreement.generateSecret().copyOf(16), "AES")
                    val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
                    startEncryption = {
                        decryptor = Cipher.getInstance("AES/CTR/NoPadding")
                            .apply { init(Cipher.DECRYPT_MODE, aesKey, IvParameterSpec(settings.firstBytes.toByteArray())) }
                        encryptor = Cipher.getInstance("AES/CTR/NoPadding")
                            .apply { init(Cipher.ENCRYPT_MODE, aesKey, IvParameterSpec(iv)) }
                    }
                    ByteStringPair().apply {
                        firstBytes = ByteString.copyFrom(encode(keys.public as ECPublicKey))
                        secondBytes = ByteString.copyFrom(iv)
                    }.toByteString()
                }

                DeviceCommand.DEVICE_CMD_GET_DEVICE_INFO.number -> {
                    val query = ExtenderAddressMessage.getDefaultInstance().parserForType.parseFrom(request.payload())
                    val signer: PrivateKey? = when (query.address) {
                        DeviceInfoValidationLevel.DEVICE_INFO_VALIDATION_PROJECT_DEVICE_KEY.number -> deviceKeys.private
                        DeviceInfoValidationLevel.DEVICE_INFO_VALIDATION_PROJECT_KEY.number ->
                            projectKeys?.private ?: throw Refusal(ReturnCode.RETURN_CODE_NOT_SUPPORTED, "No project key on this device")
                        else -> null
                    }
                    ExtenderInfoMessage().apply {
                        firstValue = deviceId
                        secondValue = projectId
                        if (signer != null) payload = ByteString.copyFrom(sign(signer, query.payload.toByteArray()))
                    }.toByteString()
                }

                DeviceCommand.DEVICE_CMD_OPEN_LOCK.number -> {
                    val password = LongMessage.getDefaultInstance().parserForType.parseFrom(request.payload()).value as Long
                    val lock = locks[password] ?: throw Refusal(ReturnCode.RETURN_CODE_ACCESS_DENIED, "Wrong password")
                    DefaultMessage().apply {
                        this.code = lock.index
                        status = lock.address.number
                        message = lock.name
                    }.toByteString()
                }

                else -> throw Refusal(ReturnCode.RETURN_CODE_NOT_SUPPORTED, "Command ${request.command_} is not supported")
            }
        } catch (refusal: Refusal) {
            code = refusal.code
            StringMessage().apply { value = refusal.message }.toByteString()
        }
        val reply = BleResponse().apply {
            count_ = request.id()
            commandCase_ = 4
            command_ = code.number
            payload_ = payload
        }.toByteArray()
        send(reply)
        startEncryption?.invoke()
    }

    /**
     * Frames the reply with its 2-byte little-endian length, encrypts it once the link is, and
     * notifies it in pieces that fit the MTU.
     */
    private fun send(message: ByteArray) {
        if (!notifying) return
        val framed = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(message.size.toShort()).array() + message
        val wire = encryptor?.update(framed) ?: framed
        for (start in wire.indices step mtu - 3) {
            val piece = wire.copyOfRange(start, minOf(start + mtu - 3, wire.size))
            later(REPLY_DELAY_MS) { sdkCallback.onCharacteristicChanged(gatt, characteristic, piece) }
        }
    }

    /**
     * Signed: deviceId and projectId as little-endian ints, then the challenge.
     */
    private fun sign(key: PrivateKey, challenge: ByteArray): ByteArray = signRaw(
        key,
        ByteBuffer.allocate(8 + challenge.size).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(deviceId).putInt(projectId).put(challenge).array()
    )

    private class Refusal(val code: ReturnCode, override val message: String) : Exception(message)

    private companion object {
        const val MANUFACTURER_ID = 1677
        const val GATT_ERROR = 133
        // Latencies of a real link.
        const val CALLBACK_DELAY_MS = 40L
        const val REPLY_DELAY_MS = 100L
        val SERVICE: UUID = UUID.fromString("22e18293-f07a-4676-893a-a368dea13923")
        val CHARACTERISTIC: UUID = UUID.fromString("ded95168-3909-41f6-89c1-7dfc30ba0145")
        val DESCRIPTOR: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        val curve: ECParameterSpec = AlgorithmParameters.getInstance("EC")
            .apply { init(ECGenParameterSpec("secp256r1")) }
            .getParameterSpec(ECParameterSpec::class.java)

        fun newKeyPair(): KeyPair =
            KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.genKeyPair()

        fun decode(bytes: ByteArray): ECPublicKey {
            val point = ECPoint(BigInteger(1, bytes.copyOfRange(1, 33)), BigInteger(1, bytes.copyOfRange(33, 65)))
            return KeyFactory.getInstance("EC").generatePublic(ECPublicKeySpec(point, curve)) as ECPublicKey
        }
    }
}

private fun unsigned32(value: BigInteger): ByteArray {
    val bytes = value.toByteArray().takeLast(32).toByteArray()
    return ByteArray(32 - bytes.size) + bytes
}

/** 0x04|X|Y of a P-256 public key. */
internal fun encode(key: ECPublicKey): ByteArray =
    byteArrayOf(4) + unsigned32(key.w.affineX) + unsigned32(key.w.affineY)

/** SHA256withECDSA over data, as the raw 64 bytes r||s. */
internal fun signRaw(key: PrivateKey, data: ByteArray): ByteArray {
    val der = Signature.getInstance("SHA256withECDSA").apply { initSign(key); update(data) }.sign()
    // DER: 0x30 length 0x02 rLength r 0x02 sLength s
    val rLength = der[3].toInt()
    val r = der.copyOfRange(4, 4 + rLength)
    val s = der.copyOfRange(6 + rLength, 6 + rLength + der[5 + rLength])
    return unsigned32(BigInteger(1, r)) + unsigned32(BigInteger(1, s))
}
