/*
 * Opens locks on a StandInLocker that maps passwords to locks. Before connecting, openLock fails;
 * after it, each password gives its lock's index, address name and lock name, and an unknown
 * password fails with the locker's refusal text.
 */
package com.qualafen.lockersdk

import com.qualafen.lockersdk.protocol.entities.OpenLockResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInLock
import standin.StandInLocker
import unnamed.ExtenderAddr

@RunWith(RobolectricTestRunner::class)
class OpenLockJobTest {

    @Test
    fun opensTheLockOfThePasswordAndFailsWithoutAConnection() {
        val locks = mapOf(
            4321L to StandInLock(2, ExtenderAddr.EXTENDER_ADDR_3, "Front door"),
            99L to StandInLock(5, ExtenderAddr.EXTENDER_ADDR_7, "Back door"),
        )
        val standIn = StandInLocker(app, deviceId = 1, projectId = 2, locks = locks)
        val (locker, device) = startAndFind(standIn, Recorder())

        assertTrue(call { locker.openLock(4321L) }.isFailure)

        call { locker.connect(device) }.getOrThrow()
        // The locker sends the address as its enum number in status, and the SDK reports it by
        // name.
        assertEquals(OpenLockResult(2, "EXTENDER_ADDR_3", "Front door"), call { locker.openLock(4321L) }.getOrThrow())
        // The locker refuses a wrong password, and the refusal is the result.
        assertEquals("Wrong password", call { locker.openLock(1L) }.exceptionOrNull()?.message)

        // A locker that answers before the stack reports the write done.
        standIn.writeAckDelayMs = 200
        // With a 200 ms acknowledgement, the reply is notified 100 ms after the chunk arrives and
        // so reaches the SDK before its write callback.
        assertEquals(OpenLockResult(5, "EXTENDER_ADDR_7", "Back door"), call { locker.openLock(99L) }.getOrThrow())
        standIn.shutdown()
    }
}
