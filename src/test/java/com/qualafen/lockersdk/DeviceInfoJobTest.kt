/*
 * Reads device info checked with the locker's own public key. A negative deviceId and a four-byte
 * projectId must come back unchanged, and the signature is the 64-byte r||s that signRaw produces.
 */
package com.qualafen.lockersdk

import com.qualafen.lockersdk.config.DeviceInfoValidationType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInLocker

@RunWith(RobolectricTestRunner::class)
class DeviceInfoJobTest {

    @Test
    fun readsDeviceInfoVerifiedWithTheDeviceKey() {
        val standIn = StandInLocker(app, deviceId = -2, projectId = 0x01020304)
        val (locker, device) = startAndFind(standIn, Recorder())
        call { locker.connect(device) }.getOrThrow()

        val info = call { locker.getDeviceInfo(DeviceInfoValidationType.DEVICE_KEY, standIn.devicePublicKey) }.getOrThrow()
        assertEquals(-2, info.deviceId)
        assertEquals(0x01020304, info.projectId)
        assertEquals(64, info.signature.size)
        standIn.shutdown()
    }
}
