/*
 * Runs one session with the SDK from start to end against a StandInLocker under Robolectric,
 * printing each result. The shadows switch Bluetooth on and grant the required permissions before
 * LockerSdk.init. Both listeners are registered before startSearching, so the found callback for
 * the advertisement is not missed. Listener callbacks only set local flags, and each waitUntil
 * holds the flow until its flag is set, so connect follows discovery and the cleanup follows
 * onDisconnected.
 */
package example

import android.bluetooth.BluetoothManager
import android.content.Context
import com.qualafen.lockersdk.LockerSdk
import com.qualafen.lockersdk.config.DeviceInfoValidationType
import com.qualafen.lockersdk.config.Environment
import com.qualafen.lockersdk.config.dsl.config
import com.qualafen.lockersdk.locker.DeviceListener
import com.qualafen.lockersdk.locker.LockerDevice
import com.qualafen.lockersdk.locker.OnConnectionDeviceListener
import com.qualafen.lockersdk.utils.Log
import com.qualafen.lockersdk.utils.getListRequiredPermissions
import com.qualafen.lockersdk.waitUntil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInLock
import standin.StandInLocker
import unnamed.ExtenderAddr

/**
 * The README example: an app's calls, from init to disconnect, against the stand-in locker under
 * Robolectric. It is not a test: it asserts nothing and prints what the SDK returns.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleApp {

    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()
        // What the phone gives: Bluetooth on, the permissions granted, and a locker nearby.
        shadowOf((context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
        // The spread passes every permission the SDK lists as required, so the permission check
        // passes whatever that list holds.
        shadowOf(context).grantPermissions(*getListRequiredPermissions())
        // The key 2468 of the locks map is the lock id that openLock is given further down.
        val lockerNearby = StandInLocker(
            context, deviceId = 1001, projectId = 42,
            locks = mapOf(2468L to StandInLock(1, ExtenderAddr.EXTENDER_ADDR_2, "Locker 1"))
        )

        LockerSdk.init(context, config {
            projectId = "example"
            environment = Environment.PRODUCTION
            logLevel = android.util.Log.INFO
        })
        val locker = LockerSdk.getLocker()

        var found: LockerDevice? = null
        var connected = false
        var disconnected = false
        locker.addDeviceListener(object : DeviceListener {
            override fun onFound(device: LockerDevice) {
                println("onFound: $device")
                found = device
            }

            override fun onLost(device: LockerDevice) = println("onLost: $device")
            override fun onChanged(device: LockerDevice) = println("onChanged: $device")
            override fun onError(e: Exception) = println("onError: $e")
        })
        locker.addConnectionListener(object : OnConnectionDeviceListener {
            override fun onConnected(lockerDevice: LockerDevice) {
                println("onConnected: $lockerDevice")
                connected = true
            }

            override fun onDisconnected() {
                println("onDisconnected")
                disconnected = true
            }
        })
        // Collects the SDK's log events on a coroutine of its own on the IO dispatcher, so they
        // print alongside the calls below.
        CoroutineScope(Dispatchers.IO).launch {
            Log.logEvents.collect { println("  log ${it.tag}: ${it.message}") }
        }

        println("startSearching: ${locker.startSearching()}")
        lockerNearby.advertise(byteArrayOf(1, 0))
        // Robolectric runs the main thread's queue, where the listeners are called, when asked.
        waitUntil { found != null }
        val device = found!!

        // connect suspends, so runBlocking waits for its Result; the listener's flag is awaited
        // separately on the next line.
        println("connect: ${runBlocking { locker.connect(device) }}")
        waitUntil { connected }
        // The encryption, device info and open calls run one after another, and each prints the
        // Result it returns.
        runBlocking {
            println("enableEncryption: ${locker.enableEncryption()}")
            // DEVICE_KEY validation is given the nearby locker's own public key to check the
            // device info against.
            println("getDeviceInfo: ${locker.getDeviceInfo(DeviceInfoValidationType.DEVICE_KEY, lockerNearby.devicePublicKey)}")
            println("openLock: ${locker.openLock(2468L)}")
        }
        // disconnect returns before the listeners run, since onDisconnected dispatches them to the
        // main thread, so the flag is awaited before the search stops.
        locker.disconnect()
        println("disconnect called")
        waitUntil { disconnected }
        locker.stopSearching()
        lockerNearby.shutdown()
    }
}
