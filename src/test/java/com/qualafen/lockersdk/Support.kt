/*
 * Helpers shared by the Robolectric tests: they switch the shadow adapter and permissions, pump
 * the main looper while waiting, run suspend SDK calls on an IO coroutine, record listener calls
 * and start the SDK up to a found locker. call relies on waitUntil driving the main looper, so
 * main-thread work the SDK posts keeps running while a call is pending.
 */
package com.qualafen.lockersdk

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Looper
import com.qualafen.lockersdk.config.Config
import com.qualafen.lockersdk.locker.DeviceListener
import com.qualafen.lockersdk.locker.Locker
import com.qualafen.lockersdk.locker.LockerDevice
import com.qualafen.lockersdk.locker.OnConnectionDeviceListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInLocker
import java.util.concurrent.CopyOnWriteArrayList

val app: Application get() = RuntimeEnvironment.getApplication()

fun bluetooth(on: Boolean) {
    shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(on)
}

fun grantBluetoothPermissions() {
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
}

/** Runs the main looper until the condition holds; fails after the timeout. */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        // Runs tasks posted to the main looper on this thread, so listener calls the SDK posts
        // there happen inside this idle.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    // Idles once more after success so tasks posted along with the awaited one run before the
    // caller asserts.
    shadowOf(Looper.getMainLooper()).idle()
}

/** Runs a suspend call off the main thread while the main looper keeps running. */
fun <T> call(block: suspend () -> T): T {
    // Off the main thread so block can wait for work that needs the main looper, which waitUntil
    // below keeps driving.
    val result = CoroutineScope(Dispatchers.IO).async { block() }
    waitUntil(30_000) { result.isCompleted }
    // The deferred is already complete, so runBlocking returns at once and rethrows block's
    // exception if it threw.
    return runBlocking { result.await() }
}

/** Records each listener call, with whether it ran on the main thread. */
class Recorder : DeviceListener, OnConnectionDeviceListener {
    data class Event(val name: String, val device: LockerDevice?, val onMain: Boolean, val error: Exception? = null)

    /**
     * Copy-on-write so the test can read events while listeners add to the list from other
     * threads.
     */
    val events = CopyOnWriteArrayList<Event>()

    fun names() = events.map { it.name }

    private fun record(name: String, device: LockerDevice? = null, error: Exception? = null) {
        events += Event(name, device, Looper.myLooper() == Looper.getMainLooper(), error)
    }

    override fun onFound(device: LockerDevice) = record("found", device)
    override fun onLost(device: LockerDevice) = record("lost", device)
    override fun onChanged(device: LockerDevice) = record("changed", device)
    override fun onError(e: Exception) = record("error", error = e)
    override fun onConnected(lockerDevice: LockerDevice) = record("connected", lockerDevice)
    override fun onDisconnected() = record("disconnected")
}

/**
 * Starts the SDK as an app does, with Bluetooth on and its permissions granted, and finds the
 * stand-in through a search.
 */
fun startAndFind(standIn: StandInLocker, recorder: Recorder, config: Config = Config()): Pair<Locker, LockerDevice> {
    LockerSdk.init(app, config)
    bluetooth(on = true)
    grantBluetoothPermissions()
    val locker = LockerSdk.getLocker()
    locker.addDeviceListener(recorder)
    locker.addConnectionListener(recorder)
    locker.startSearching().getOrThrow()
    standIn.advertise(byteArrayOf(0, 1))
    waitUntil { recorder.names().contains("found") }
    // Uses the first found event, so later advertisements do not change which device is returned.
    return locker to recorder.events.first { it.name == "found" }.device!!
}
