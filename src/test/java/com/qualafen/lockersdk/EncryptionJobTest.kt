/*
 * Turns on encryption over a connected link, then completes a signed device-info read, which works
 * only if both sides encrypt and decrypt with the agreed key. It then checks that a second
 * enableEncryption fails.
 */
package com.qualafen.lockersdk

import com.qualafen.lockersdk.config.DeviceInfoValidationType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInLocker

@RunWith(RobolectricTestRunner::class)
class EncryptionJobTest {

    @Test
    fun encryptsTheLinkBothWaysOnce() {
        val standIn = StandInLocker(app, deviceId = 31, projectId = 32)
        val (locker, device) = startAndFind(standIn, Recorder())
        call { locker.connect(device) }.getOrThrow()

        assertEquals(Result.success(true), call { locker.enableEncryption() })
        // The stand-in reads this request only decrypted with the agreed key, and the SDK its reply.
        val info = call { locker.getDeviceInfo(DeviceInfoValidationType.DEVICE_KEY, standIn.devicePublicKey) }
        assertEquals(31, info.getOrThrow().deviceId)
        // StandInLocker sends no such text, so this refusal comes from the SDK.
        assertEquals("Connection is already encrypted", call { locker.enableEncryption() }.exceptionOrNull()?.message)
        standIn.shutdown()
    }
}
