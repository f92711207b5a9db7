/*
 * Takes startSearching through its refusals and a running scan's events. Disabled Bluetooth, a
 * missing BLUETOOTH_SCAN permission and a second start each fail with a message. A DEVELOPMENT
 * config drops advertisements of the other environment, a scan failure reaches listeners as
 * onError on the main thread, and adapter state broadcasts stop and restart the search.
 */
package com.qualafen.lockersdk

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.content.Intent
import com.qualafen.lockersdk.config.Environment
import com.qualafen.lockersdk.config.dsl.config
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInLocker

@RunWith(RobolectricTestRunner::class)
class SearchErrorsTest {

    @Test
    fun searchRefusesWithoutBluetoothOrPermissionAndReportsFailures() {
        LockerSdk.init(app, config { environment = Environment.DEVELOPMENT })
        val locker = LockerSdk.getLocker()
        // Environment byte 1, which StandInLocker's own doc names DEVELOPMENT, matches the config;
        // its default 2 would be dropped.
        val standIn = StandInLocker(app, deviceId = 5, projectId = 6, environment = 1)
        val recorder = Recorder()
        locker.addDeviceListener(recorder)

        grantBluetoothPermissions()
        // Permissions are granted first, so only the disabled adapter can cause this refusal.
        assertEquals("Bluetooth is disabled.", locker.startSearching().exceptionOrNull()?.message)
        assertFalse(locker.isSearching)

        bluetooth(on = true)
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN)
        assertEquals("Scanning permissions not granted.", locker.startSearching().exceptionOrNull()?.message)
        assertFalse(locker.isSearching)

        grantBluetoothPermissions()
        assertTrue(locker.startSearching().isSuccess)
        assertEquals("Already started", locker.startSearching().exceptionOrNull()?.message)

        // A frame of the other environment is dropped; one of the configured environment is kept.
        standIn.advertise(byteArrayOf(9, 9), environment = 2)
        standIn.advertise(byteArrayOf(1, 1))
        // Both frames go out in order from StandInLocker's single thread, so by the time the kept
        // one is reported the other has already reached the scan.
        waitUntil { recorder.events.isNotEmpty() }
        assertEquals(listOf("found"), recorder.names())
        assertTrue(recorder.events[0].device!!.userData.contentEquals(byteArrayOf(1, 1)))

        standIn.failScan(ScanCallback.SCAN_FAILED_INTERNAL_ERROR)
        waitUntil { recorder.events.size == 2 }
        assertEquals("SCAN_FAILED_INTERNAL_ERROR", recorder.events[1].error?.message)
        assertTrue(recorder.events[1].onMain)

        // Bluetooth switched off stops the scan; switched on again starts it.
        assertTrue(locker.startSearching().isSuccess)
        bluetooth(on = false)
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
        waitUntil { !locker.isSearching }
        bluetooth(on = true)
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON))
        waitUntil { locker.isSearching }
        standIn.shutdown()
    }
}
