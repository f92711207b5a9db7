/*
 * Runs getDeviceInfo against one locker under each validation choice. PROJECT_KEY checks the
 * signature with the given project key, and DEVICE_KEY given the project key fails verification.
 * NONE returns the ids with an empty signature, and a locker without project keys refuses with
 * RETURN_CODE_NOT_SUPPORTED, whose text becomes the failure.
 */
package com.qualafen.lockersdk

import com.qualafen.lockersdk.config.DeviceInfoValidationType.DEVICE_KEY
import com.qualafen.lockersdk.config.DeviceInfoValidationType.NONE
import com.qualafen.lockersdk.config.DeviceInfoValidationType.PROJECT_KEY
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInLocker
import java.security.KeyPairGenerator
import java.security.spec.ECGenParameterSpec

@RunWith(RobolectricTestRunner::class)
class DeviceInfoRulesTest {

    @Test
    fun checksTheSignatureWithTheGivenKeyOnlyWhenAsked() {
        val projectKeys = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.genKeyPair()
        val standIn = StandInLocker(app, deviceId = 8, projectId = 9, projectKeys = projectKeys)
        val (locker, device) = startAndFind(standIn, Recorder())
        call { locker.connect(device) }.getOrThrow()

        assertEquals(9, call { locker.getDeviceInfo(PROJECT_KEY, standIn.projectPublicKey!!) }.getOrThrow().projectId)
        // The locker signs DEVICE_KEY requests with its device key, so the project key given here
        // cannot verify that signature.
        val otherKey = call { locker.getDeviceInfo(DEVICE_KEY, standIn.projectPublicKey!!) }
        assertEquals("Device signature is invalid", otherKey.exceptionOrNull()?.message)

        // With NONE no challenge is sent and no signature checked.
        val unsigned = call { locker.getDeviceInfo(NONE, ByteArray(0)) }.getOrThrow()
        assertEquals(8, unsigned.deviceId)
        assertEquals(0, unsigned.signature.size)

        // A reply with an error return code fails with its StringMessage's text.
        standIn.projectKeys = null
        // projectPublicKey was computed at construction, so it stays non-null after projectKeys is
        // cleared.
        val refused = call { locker.getDeviceInfo(PROJECT_KEY, standIn.projectPublicKey!!) }
        assertEquals("No project key on this device", refused.exceptionOrNull()?.message)
        standIn.shutdown()
    }
}
