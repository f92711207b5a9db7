/*
 * Connects to a StandInLocker found by a search, checks what the SDK's bluetooth layer keeps for
 * the link, disconnects, and connects again to the same found device. The connected and
 * disconnected listener calls must both arrive on the main thread, and the GATT object kept before
 * disconnect must be closed after it.
 */
package com.qualafen.lockersdk

import android.bluetooth.BluetoothGattDescriptor
import app.ble.ConnectionManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInLocker

@RunWith(RobolectricTestRunner::class)
class ConnectJobTest {

    @Test
    fun connectsConfiguresTheLinkAndDisconnects() {
        val standIn = StandInLocker(app, deviceId = 1, projectId = 2, maxMtu = 100)
        val recorder = Recorder()
        val (locker, device) = startAndFind(standIn, recorder)

        assertEquals(Result.success(true), call { locker.connect(device) })
        waitUntil { recorder.names().contains("connected") }
        val connected = recorder.events.first { it.name == "connected" }
        assertEquals(device, connected.device)
        assertTrue(connected.onMain)

        // The service was discovered, notifications enabled by the descriptor write, and the
        // granted MTU less 3 is the chunk size of later writes.
        val layer = LockerSdk.bluetoothLayer
        assertEquals(standIn.device, layer.gatt!!.device)
        assertArrayEquals(
            BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
            layer.characteristic!!.getDescriptor(ConnectionManager.descriptorUuid).value
        )
        // StandInLocker grants the lesser of the requested MTU and maxMtu. With maxMtu = 100 this
        // gives 100 − 3 = 97, which also shows that the SDK requested at least 100.
        assertEquals(97, layer.chunkSize)

        val gatt = layer.gatt!!
        locker.disconnect()
        waitUntil { recorder.names().contains("disconnected") }
        assertTrue(recorder.events.first { it.name == "disconnected" }.onMain)
        assertTrue(shadowOf(gatt).isClosed)

        assertEquals(Result.success(true), call { locker.connect(device) })
        standIn.shutdown()
    }
}
