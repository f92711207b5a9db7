/*
 * Walks one device through connect failures. A denied connect permission fails with
 * NoPermissionsException. Refused GATT connections are retried up to connectionRetryCount. A
 * connect on a device that is already connected is rejected.
 */
package com.qualafen.lockersdk

import android.Manifest
import com.qualafen.lockersdk.bluetooth.BluetoothLayer.GattException
import com.qualafen.lockersdk.bluetooth.NoPermissionsException
import com.qualafen.lockersdk.config.dsl.config
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInLocker

@RunWith(RobolectricTestRunner::class)
class ConnectErrorsTest {

    @Test
    fun connectNeedsPermissionRetriesRefusalsAndRejectsASecondConnect() {
        val standIn = StandInLocker(app, deviceId = 1, projectId = 2)
        val recorder = Recorder()
        val (locker, device) = startAndFind(standIn, recorder, config { connectionRetryCount = 3 })

        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        assertTrue(call { locker.connect(device) }.exceptionOrNull() is NoPermissionsException)
        grantBluetoothPermissions()

        // Three refusals use up all three attempts, so connect fails with GATT code 133 and the
        // counter reaches zero.
        standIn.connectionsToRefuse = 3
        val refused = call { locker.connect(device) }.exceptionOrNull()
        assertTrue("$refused", refused is GattException)
        assertEquals(133, (refused as GattException).code)
        assertEquals(0, standIn.connectionsToRefuse)

        // Two refusals leave the third attempt to succeed.
        standIn.connectionsToRefuse = 2
        assertEquals(Result.success(true), call { locker.connect(device) })
        assertEquals(0, standIn.connectionsToRefuse)

        // The device is connected now, so another connect is rejected with a message.
        val second = call { locker.connect(device) }.exceptionOrNull()
        assertTrue("$second", second!!.message!!.startsWith("Connection is already in progress"))
        standIn.shutdown()
    }
}
