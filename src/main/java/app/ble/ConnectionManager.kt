/*
 * Drives one BLE GATT connection at a time. connectWithRetry serializes attempts under a mutex,
 * runs them in a supervisor scope, and rejects calls unless the state is NO_CONNECTION; connect
 * opens the link and marks it CONNECTING. configureConnection then runs service discovery,
 * notification setup and the MTU request in that order, each bounded by 4 s, while writes need
 * gatt and characteristic already set. The callback, continuation and gatt fields are shared with
 * the action and callback classes this manager passes itself to, and closeGatt resets the state,
 * drops gatt and invokes onClosed.
 */
package app.ble

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import com.qualafen.lockersdk.bluetooth.NoPermissionsException
import com.qualafen.lockersdk.utils.Log
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Log tag of the Bluetooth layer.
 */
internal const val TAG = "JB_BluetoothLayer"

/**
 * Manages the connection to the Bluetooth GATT server.
 */
class ConnectionManager(
    private val context: Context,
) {

    companion object {
        private const val LOG_TAG = TAG

        val serviceUuid: UUID = UUID.fromString("22e18293-f07a-4676-893a-a368dea13923")
        val characteristicUuid: UUID = UUID.fromString("ded95168-3909-41f6-89c1-7dfc30ba0145")
        val descriptorUuid: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }

    /**
     * Set by connect and cleared only through clearCallback.
     */
    internal var callback: ConnectCallback? = null
    internal var writeObserver: ConnectionObserver? = null
    internal var serviceDiscoveryCallback: ContinuationCarrierAlt? = null
    internal var descriptorWriteCallback: ContinuationCarrier? = null
    internal var mtuCallback: MtuCallback? = null
    /**
     * Set by connect and nulled by closeGatt; writeCharacteristic and disconnect read it.
     */
    internal var gatt: BluetoothGatt? = null
    internal var characteristic: BluetoothGattCharacteristic? = null
    internal var connectedDevice: BluetoothDevice? = null

    /**
     * Built lazily on the first connect, so every later connectGatt call reuses one callback
     * instance tied to this manager.
     */
    private val gattCallback =
        lazy {
            GattCallbackFactory(this)()
        }

    /**
     * Guard for connectWithRetry: only NO_CONNECTION lets a new attempt start. connect sets
     * CONNECTING, while closeGatt and resetConnectionState return it to NO_CONNECTION.
     */
    internal var connectionState: ConnectionState = ConnectionState.NO_CONNECTION
    internal var chunkSize: Int = 18

    // A failed attempt must not cancel the scope, so that it stays usable for the next connection.
    private val scope = CoroutineScope(SupervisorJob())

    /**
     * Serializes connectWithRetry calls so two callers cannot both pass the NO_CONNECTION check.
     */
    private val connectMutex: Mutex = Mutex()

    /**
     * Caller hooks: onStateChanged takes incoming bytes, and onClosed runs at the end of
     * closeGatt.
     */
    internal var onStateChanged: ((ByteArray) -> Unit)? = null
    internal var onClosed: (() -> Unit)? = null

    /**
     * Disconnect from the GATT server and close the GATT client.
     */
    fun disconnect(reason: String) {
        Log.i(LOG_TAG, "disconnect reason: $reason")

        // Cancelling only the children ends any coroutine running in scope, such as a pending
        // retry attempt, while the scope stays active for later connections.
        val disconnectException = CancellationException("Disconnect reason: $reason")
        scope.coroutineContext.cancelChildren(disconnectException)

        // Without permission the disconnect call is skipped, but the cancellation above has still
        // happened.
        if (hasConnectPermission()) {
            gatt?.disconnect()
        }

        // Still connecting: close the gatt later from a separate scope.
        if (connectionState == ConnectionState.CONNECTING) {
            Log.w(LOG_TAG, "Disconnecting during connecting, close gatt in 200 ms.")
            // The delayed close runs in its own throwaway scope, so a later cancelChildren on
            // scope cannot cancel it.
            CoroutineScope(Job()).launch(Dispatchers.Default) {
                DelayedRefreshAction(this@ConnectionManager).execute()
            }
        }
    }

    /**
     * Prepare the GATT server connection:
     * - Perform service discovery
     * - Enable notifications
     * - Setup MTU
     * **/
    internal suspend fun configureConnection() {
        // Each of the three steps gets its own 4 s budget, so the whole setup may take up to 12 s.
        val timeout = 4000L
        Log.i(LOG_TAG, "configureConnection - start")
        try {
            // Order matters: notifications are enabled on the discovered service, and the MTU
            // request runs only after both succeed.
            val service = withTimeout(timeout) { DiscoverServicesAction(this@ConnectionManager).execute() }
            withTimeout(timeout) { EnableNotificationsAction(this@ConnectionManager, service).execute() }
            withTimeout(timeout) { MtuRequester(this@ConnectionManager).requestMtu() }
        } catch (ex: Exception) {
            Log.e(LOG_TAG, "[FAIL] configureConnection error $ex")
            disconnect(ex.toString())
        }
        Log.i(LOG_TAG, "[OK] configureConnection - done")
    }

    /**
     * Send the data to the GATT server via GATT characteristic.
     * @throws IllegalStateException if the GATT client is not connected to the server or no permissions to connect.
     */
    fun writeCharacteristic(data: ByteArray) {
        Log.d(LOG_TAG, "  writeCharacteristic, size = ${data.size}")

        // The checks run before any gatt access, and each failure surfaces as
        // IllegalStateException.
        if (!hasConnectPermission()) {
            throw IllegalStateException("No permissions")
        }

        // Local copies allow smart casts to non-null even though the fields can be changed
        // elsewhere.
        val g = gatt
        val ch = characteristic
        if (g == null) {
            throw IllegalStateException("writeCharacteristic: gatt is null")
        }
        if (ch == null) {
            throw IllegalStateException("writeCharacteristic: gatt characteristic is null")
        }

        // Above API 33 the byte-array overload sends a no-response write. Up to and including 33,
        // the value is set on the characteristic and its own write type applies.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            g.writeCharacteristic(ch, data, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE)
        } else {
            @Suppress("DEPRECATION")
            ch.value = data

            @Suppress("DEPRECATION")
            g.writeCharacteristic(ch)
        }
    }

    fun hasConnectPermission(): Boolean {
        // Before Android 12, BLUETOOTH_CONNECT is not a runtime permission, so the check passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
            return true

        return ActivityCompat
            .checkSelfPermission(
                context,
                Manifest.permission.BLUETOOTH_CONNECT
            ) == PackageManager.PERMISSION_GRANTED
    }

    fun getOnStateChanged(): ((ByteArray) -> Unit)? {
        return onStateChanged
    }

    suspend fun connectWithRetry(
        device: BluetoothDevice,
        numberAttempts: Int
    ): Result<Boolean> {
        // Every failure comes back as Result.failure instead of an exception, including the
        // argument and state checks thrown inside the lock.
        return try {
            connectMutex.withLock {
                if (numberAttempts <= 0) {
                    throw IllegalStateException("numberAttempts can't be zero or less")
                }
                if (connectionState != ConnectionState.NO_CONNECTION) {
                    throw IllegalStateException("Connection is already in progress, state = $connectionState")
                }
                // Ref holders let the retry lambda count attempts and store its outcome where this
                // block can read it after await.
                val attemptIndex = Ref.IntRef()
                val result = Ref.ObjectRef<Result<Boolean>?>()
                this@ConnectionManager.scope
                    .async {
                        // Retries only while attempts return failure, stopping at the first
                        // success; with numberAttempts = 3 there are at most three attempts of up to
                        // 10 s each.
                        ConnectRetryLambda(attemptIndex, numberAttempts, result, this@ConnectionManager, device)()
                    }.await()
                // If the lambda never stored a result, the call reports a failure instead of null.
                result.element ?: Result.failure(Exception("No call to connect"))
            }
        }
        catch (ex: Exception) {
            Log.e(LOG_TAG, "Connection error: $ex")
            Result.failure(ex)
        }
    }

    /**
     * Only records gatt, the callback and the CONNECTING state; the outcome arrives later through
     * gattCallback.
     */
    fun connect(device: BluetoothDevice, callback: ConnectCallbackImpl) : BluetoothGatt {
        Log.i(LOG_TAG, "connect to ${device.address}")

        if(hasConnectPermission()) {
            // We want to directly connect to the device, so we are setting the autoConnect
            // parameter to false.
            val g = device.connectGatt(context, false, gattCallback.value,
                BluetoothDevice.TRANSPORT_LE)

            gatt = g
            this.callback = callback
            connectionState = ConnectionState.CONNECTING
            return g
        }
        else {
            Log.e(LOG_TAG, "No permissions")
            throw NoPermissionsException()
        }
    }

    suspend fun writeWithTimeout(data: ByteArray) {
        val timeout = 4000L
        // The 4 s limit covers the whole chunked write, not each chunk.
        withTimeout(timeout) { ChunkedWriter(data, this@ConnectionManager).write() }
    }

    /** Await the connection to the device, or timeout if it takes too long.
     * */
    internal suspend fun awaitDevice(device: BluetoothDevice) : Result<Boolean> {
        val timeout = 10000L
        // Each attempt has a 10 s limit; on timeout, withTimeout throws
        // TimeoutCancellationException to the caller.
        return withTimeout(timeout) { ConnectAction(device, this@ConnectionManager).execute() }
    }

    internal fun closeGatt(gatt:BluetoothGatt?) {
        Log.d(LOG_TAG, "closeGatt")
        // The state resets first, so a new connect is allowed even when close is skipped for lack
        // of permission.
        connectionState = ConnectionState.NO_CONNECTION
        if (hasConnectPermission()) {
            gatt?.close()
        } else {
            Log.e(LOG_TAG, "closeGatt: no permissions!")
        }
        // The field is cleared whichever gatt was passed in.
        this.gatt = null
        this.onClosed?.invoke()
    }

    /**
     * Maps a BluetoothProfile connection state to a name for logging; any other value gives
     * UNKNOWN STATE.
     */
    internal fun stateName(status: Int): String {
        return when (status) {
            BluetoothProfile.STATE_CONNECTED -> "STATE_CONNECTED"
            BluetoothProfile.STATE_CONNECTING -> "STATE_CONNECTING"
            BluetoothProfile.STATE_DISCONNECTING -> "STATE_DISCONNECTING"
            BluetoothProfile.STATE_DISCONNECTED -> "STATE_DISCONNECTED"
            else -> "UNKNOWN STATE"
        }
    }

    /**
     * Returns to NO_CONNECTION without closing or clearing gatt.
     */
    internal fun resetConnectionState() {
        connectionState = ConnectionState.NO_CONNECTION
    }

    internal fun clearCallback() {
        callback = null
    }

    internal fun clearMtuCallback() {
        mtuCallback = null
    }
}
