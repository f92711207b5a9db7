/*
 * Follows one device through a search with timeUntilLoseDevice = 500. Its first advertisement
 * reports found, and a new payload reports changed and replaces the entry in nearbyDevices.
 * Silence past the timeout reports lost with isConnectable false and an empty list, and
 * stopSearching reports a device still present as lost.
 */
package com.qualafen.lockersdk

import com.qualafen.lockersdk.config.dsl.config
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInLocker

@RunWith(RobolectricTestRunner::class)
class SearchJobTest {

    @Test
    fun searchFindsChangesLosesAndStops() {
        LockerSdk.init(app, config { timeUntilLoseDevice = 500 })
        bluetooth(on = true)
        grantBluetoothPermissions()
        val locker = LockerSdk.getLocker()
        // 70000 does not fit in two bytes, so all four bytes of the advertised id must be read.
        val standIn = StandInLocker(app, deviceId = 70000, projectId = 12)
        val recorder = Recorder()
        locker.addDeviceListener(recorder)

        assertTrue(locker.startSearching().isSuccess)
        assertTrue(locker.isSearching)

        standIn.advertise(byteArrayOf(1, 2))
        waitUntil { recorder.events.size == 1 }
        val found = recorder.events[0]
        assertEquals("found", found.name)
        assertTrue(found.onMain)
        with(found.device!!) {
            assertEquals(70000, deviceId)
            assertEquals(12, projectId)
            assertTrue(userData.contentEquals(byteArrayOf(1, 2)))
            assertTrue(isConnectable)
        }
        assertEquals(listOf(found.device), locker.nearbyDevices.value)

        standIn.advertise(byteArrayOf(3, 4))
        waitUntil { recorder.events.size == 2 }
        assertEquals("changed", recorder.events[1].name)
        assertTrue(recorder.events[1].device!!.userData.contentEquals(byteArrayOf(3, 4)))
        assertEquals(listOf(recorder.events[1].device), locker.nearbyDevices.value)

        // No advertisement follows, so this third event comes only from the 500 ms timeout.
        waitUntil { recorder.events.size == 3 }
        val lost = recorder.events[2]
        assertEquals("lost", lost.name)
        assertFalse(lost.device!!.isConnectable)
        assertEquals(emptyList<Any>(), locker.nearbyDevices.value)

        standIn.advertise(byteArrayOf(5, 6))
        waitUntil { recorder.events.size == 4 }
        // isSearching turns false at once, but the lost event for the device found at the fourth
        // event arrives later.
        locker.stopSearching()
        assertFalse(locker.isSearching)
        waitUntil { recorder.events.size == 5 }
        assertEquals(listOf("found", "changed", "lost", "found", "lost"), recorder.names())
        assertEquals(emptyList<Any>(), locker.nearbyDevices.value)
        standIn.shutdown()
    }
}
