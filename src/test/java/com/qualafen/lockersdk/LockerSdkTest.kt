/*
 * Checks LockerSdk setup: getLocker throws before any init, and init throws IllegalStateException
 * for a non-positive timeUntilLoseDevice or connectionRetryCount. getLocker then returns one
 * shared, idle locker whose scanner holds the application.
 */
package com.qualafen.lockersdk

import com.qualafen.lockersdk.config.dsl.config
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LockerSdkTest {

    @Test
    fun initKeepsAValidConfigAndGetLockerNeedsIt() {
        assertThrows(Exception::class.java) { LockerSdk.getLocker() }

        val valid = config { connectionRetryCount = 2 }
        LockerSdk.init(app, valid)
        val zeroTime = assertThrows(IllegalStateException::class.java) {
            LockerSdk.init(app, config { timeUntilLoseDevice = 0 })
        }
        assertEquals("timeUntilLoseDevice can't be zero or less", zeroTime.message)
        val noRetry = assertThrows(IllegalStateException::class.java) {
            // -1 gets the same "zero or less" wording that zero gets.
            LockerSdk.init(app, config { connectionRetryCount = -1 })
        }
        assertEquals("connectionRetryCount can't be zero or less", noRetry.message)
        // Both rejected inits left the earlier valid config in place rather than replacing it.
        assertSame(valid, LockerSdk.config)

        val locker = LockerSdk.getLocker()
        assertFalse(locker.isSearching)
        assertSame(app, LockerSdk.deviceScanner.context)
        assertSame(locker, LockerSdk.getLocker())
    }
}
