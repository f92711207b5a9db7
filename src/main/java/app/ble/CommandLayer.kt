package app.ble

import com.google.protobuf.ByteString
import com.qualafen.lockersdk.config.DeviceInfoValidationType
import com.qualafen.lockersdk.locker.LockerDevice
import com.qualafen.lockersdk.locker.OnConnectionDeviceListener
import com.qualafen.lockersdk.protocol.entities.DeviceInfoResult
import com.qualafen.lockersdk.protocol.entities.OpenLockResult
import com.qualafen.lockersdk.utils.Log
import com.qualafen.lockersdk.utils.toHex
import app.config.ProtocolMessages
import app.device.BleResponse
import app.device.DeviceCommand
import app.device.ReturnCode
import app.device.StringMessage
import crypto.SecureChannel
import gatt.GattDataReader
import unnamed.DefaultMessage
import unnamed.DeviceInfoValidationLevel
import unnamed.ExtenderAddressMessage
import unnamed.LongMessage
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.SecureRandom
import java.util.Collections
import java.util.HashSet
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * Sends protobuf commands to a locker through the Bluetooth layer and matches
 * the responses to the waiting requests by their id.
 */
class CommandLayer(internal val bluetoothLayer: ConnectionManager,
                   private val workDispatcher: ExecutorCoroutineDispatcher,
                   internal val coroutineScope: CoroutineScope
) {

    internal var state: Int = STATE_DISCONNECTED
    internal val parser = GattDataReader()
    internal lateinit var encryptor: SecureChannel
    internal val challenge = ByteArray(16)
    /**
     * Maps request ids to the replies that requests wait for. It is synchronized because
     * sendCommand and onGattResponse may touch it from different threads.
     */
    internal val pendingResponses = Collections.synchronizedMap(mutableMapOf<Int, CompletableDeferred<BleResponse>>())
    private var requestCounter: Int = 0
    internal val connectionListeners = Collections.synchronizedSet(HashSet<OnConnectionDeviceListener>())

    fun onConnected(device: LockerDevice) {
        Log.i(TAG, "onConnected")
        // Notified bytes go to onGattResponse, and a close fails the pending requests and resets
        // the state to disconnected.
        bluetoothLayer.onStateChanged = gattResponseListener()
        bluetoothLayer.onClosed = { onDisconnected() }
        // A fresh 16-byte challenge per connection. getDeviceInfo sends it, and the device must
        // return a signature over it.
        SecureRandom().nextBytes(challenge)

        coroutineScope.launch(Dispatchers.Main) {
            notifyConnected(device)
        }
    }

    /**
     * Connects to the device with retry and reports it connected; encryption and device info are
     * requested by their own calls.
     */
    suspend fun initDevice(device: LockerDevice): Result<Boolean> = withContext(Dispatchers.IO) {
        connectDevice(device)
    }

    /**
     * Requests info from a device
     */
    suspend fun getDeviceInfo(
        type: DeviceInfoValidationType,
        publicDeviceKey: ByteArray)
    : Result<DeviceInfoResult> {
        val level: DeviceInfoValidationLevel = when (type) {
            DeviceInfoValidationType.NONE -> DeviceInfoValidationLevel.DEVICE_INFO_VALIDATION_NONE
            DeviceInfoValidationType.PROJECT_KEY -> DeviceInfoValidationLevel.DEVICE_INFO_VALIDATION_PROJECT_KEY
            DeviceInfoValidationType.DEVICE_KEY -> DeviceInfoValidationLevel.DEVICE_INFO_VALIDATION_PROJECT_DEVICE_KEY
        }

        val builder = ExtenderAddressMessage
            .getDefaultInstance()
            .toBuilder()
            .setAddress(level)

        when (type) {
            DeviceInfoValidationType.NONE -> {
                //just ignore other parameters
            }
            else -> {
                // The challenge is sent only when validation is requested. With NONE, no signature
                // is checked later.
                builder.setPayload(ByteString.copyFrom(challenge))
            }
        }
        val deviceInfoRequest = builder.build()

        // The id is used to pair the response with this request.
        val id = ++requestCounter
        val requestPayload: ByteString = deviceInfoRequest.toByteString()
        val command = BleResponse.getDefaultInstance()
            .toBuilder()
            .clearMode()
            .setCount(id)
            .setCommand(DeviceCommand.DEVICE_CMD_GET_DEVICE_INFO)
            .setPayload(requestPayload)
            .build()

        Log.i(TAG, "→ getDeviceInfo")
        return withContext(workDispatcher) {
            // With NONE no challenge was sent, so no signature is checked.
            requestDeviceInfo(command, publicDeviceKey.takeIf { type != DeviceInfoValidationType.NONE })
        }
    }

    suspend fun establishEncryption(): Result<Boolean> {
        // A second handshake on an encrypted connection is refused rather than replacing the keys.
        if (state == STATE_ENCRYPTED) {
            Log.e(TAG, "Connection is already encrypted")
            return Result.failure(IllegalStateException("Connection is already encrypted"))
        }
        // A new SecureChannel gives each handshake its own IV and key pair.
        encryptor = SecureChannel()

        val localIv = encryptor.localIv
        val publicKey = encryptor.encodedPublicKey
        val request = ProtocolMessages.buildEcdhHandshake(localIv, publicKey)
        Log.d(TAG, "public key: size = ${encryptor.encodedPublicKey.size}, ${encryptor.encodedPublicKey.toHex(" ")}")

        val id = ++requestCounter
        val requestPayload: ByteString = request.toByteString()
        val command: BleResponse = ProtocolMessages.buildCommand(id, requestPayload)
        Log.i(TAG, "→ establish encrypted connection...")
        // Set before sending so the handshake request and reply are not encrypted. If the
        // handshake fails, the state stays STATE_ENCRYPTING.
        state = STATE_ENCRYPTING
        return withContext(workDispatcher) {
            // The reply's keys start the session. Only then is the state set to STATE_ENCRYPTED:
            // from there on, sendCommand encrypts and onGattResponse decrypts.
            establishEncryptedConnection(command)
        }
    }

    suspend fun openLock(password: Long): Result<OpenLockResult> {
        Log.i(TAG, "→ openLock")
        val openLockBody = LongMessage.getDefaultInstance()
            .toBuilder()
            .setLongValue(password)
            .build()
            .toByteString()

        val id = ++requestCounter
        val command = BleResponse.getDefaultInstance()
            .toBuilder()
            .clearMode()
            .setCount(id)
            .setCommand(DeviceCommand.DEVICE_CMD_OPEN_LOCK)
            .setPayload(openLockBody)
            .build()

        return withContext(workDispatcher) {
            try {
                val response: BleResponse = sendCommand(command)
                // A refusal, such as a wrong password, carries its error text instead.
                if (response.returnCode != ReturnCode.RETURN_CODE_SUCCESS) {
                    throw Exception(StringMessage.fromByteString(response.payload).value)
                }
                // The open-lock reply payload is a DefaultMessage carrying the code, status and
                // message.
                val result = DefaultMessage.parseFrom(response.payload())
                Log.i(TAG, "← [OK] lock ${result.code()} opened")
                Result.success(
                    OpenLockResult(
                        lockIndex = result.code(),
                        address = result.status().name,
                        name = result.message())
                )
            } catch (error: Exception) {
                Log.e(TAG, "[FAIL] lockOpen error: $error")
                Result.failure(error)
            }
        }
    }

    internal suspend fun sendCommand(command: BleResponse): BleResponse {
        Log.d(TAG, "sendCommand, ${Thread.currentThread()} \n ${command.id()}")
        val bytes = command.toByteArray()
        // Frame layout: a 2-byte little-endian length, then the serialized command. For a 300-byte
        // command the prefix is 0x2C 0x01 and 302 bytes are sent.
        val dataSize = ByteBuffer.allocate(2) //short
        dataSize.order(ByteOrder.LITTLE_ENDIAN)
        dataSize.putShort(bytes.size.toShort())
        val packetSize: ByteArray = dataSize.array()
        var data: ByteArray = packetSize + bytes
        // Only the whole framed packet is encrypted, and only after the handshake has finished.
        // The handshake itself runs in STATE_ENCRYPTING, so it goes out in plaintext.
        if (state == STATE_ENCRYPTED) {
            data = encryptor.encrypt(data)
        }

        // the response arrives through onGattResponse and is matched by the command id. It is stored
        // before the write, since a device may answer before the write completes.
        val reply = CompletableDeferred<BleResponse>()
        pendingResponses[command.id()] = reply
        try {
            bluetoothLayer.writeWithTimeout(data)
        } catch (error: Exception) {
            Log.d(TAG, "Failed to send data: $error")
            pendingResponses.remove(command.id())
            throw error
        }

        return try {
            // onGattResponse completes the reply when a packet with that id arrives. Without a
            // reply within 4000 ms of the write, this throws TimeoutCancellationException.
            withTimeout(4000) {
                reply.await()
            }
        } finally {
            // Drops the entry after a timeout or cancellation so it cannot be completed later. After
            // a normal reply onGattResponse has already removed it, so this finds nothing.
            pendingResponses.remove(command.id())?.cancel()
        }
    }

    /**
     * Processes reading callback from GATT characteristic,
       complete packets are taken from the parser's buffer and passed to the waiting requests.
     */
    fun onGattResponse(data: ByteArray) {
        Log.d(TAG, "onGattResponse, ${Thread.currentThread()}")
        var payload: ByteArray = data
        // Data is decrypted before it reaches the parser, because the length framing sits inside
        // the encrypted bytes.
        if (state == STATE_ENCRYPTED) {
            payload = encryptor.decrypt(data)
        }

        // The parser buffers bytes across callbacks. A packet may span several notifications, and
        // one notification may complete several packets.
        parser.read(payload)
        while (parser.hasPacket()) {
            val response = BleResponse.parseFrom(parser.nextPacket())
            // Removing the entry means a reply is completed at most once. Packets with an
            // unknown or expired id are logged and dropped.
            val reply = pendingResponses.remove(response.id())
            if (reply != null) {
                reply.complete(response)
            } else {
                Log.e(TAG, "onGattResponse, no continuation by id: ${response.id()}")
            }
        }
    }

    internal fun markEncrypted() {
        state = STATE_ENCRYPTED
    }

    internal companion object {
        const val TAG = "JB_CommandLayer"
        const val STATE_DISCONNECTED = 1
        const val STATE_ENCRYPTING = 2
        const val STATE_ENCRYPTED = 3
    }
}
