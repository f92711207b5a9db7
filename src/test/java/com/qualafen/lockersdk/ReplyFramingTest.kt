/*
 * Feeds notifications straight to the command layer, without Bluetooth. It checks that the layer
 * joins a reply split over three pieces, the first holding half the length prefix, and splits two
 * replies sent in one, completing each request by the count in its reply.
 */
package com.qualafen.lockersdk

import app.device.BleResponse
import com.google.protobuf.ByteString
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReplyFramingTest {

    private fun framedReply(id: Int, payload: String): ByteArray {
        val bytes = BleResponse().apply {
            count_ = id
            payload_ = ByteString.copyFromUtf8(payload)
        }.toByteArray()
        // Little-endian two-byte length, as StandInLocker.send writes it: a 300-byte body gives
        // 0x2C, 0x01.
        return byteArrayOf(bytes.size.toByte(), (bytes.size shr 8).toByte()) + bytes
    }

    @Test
    fun aReplySplitOverNotificationsOrTwoInOneEachReachTheirRequest() {
        LockerSdk.init(app, com.qualafen.lockersdk.config.Config())
        val layer = LockerSdk.commandLayer
        // Requests 1 to 3 are registered before any bytes arrive, each awaiting the reply whose
        // count matches its key.
        val waiting = (1..3).map { id -> CompletableDeferred<BleResponse>().also { layer.pendingResponses[id] = it } }

        // The first reply's length prefix is split too; the second and third come in one piece.
        val first = framedReply(1, "a reply longer than one notification")
        layer.onGattResponse(first.copyOfRange(0, 1))
        layer.onGattResponse(first.copyOfRange(1, 20))
        layer.onGattResponse(first.copyOfRange(20, first.size))
        layer.onGattResponse(framedReply(2, "second") + framedReply(3, "third"))

        assertEquals(
            listOf("a reply longer than one notification", "second", "third"),
            runBlocking { waiting.map { it.await().payload().toStringUtf8() } }
        )
    }
}
