/*
 * Builds two protobuf messages for the device protocol from bytes the caller supplies, holding no
 * state: an ECDH handshake carrying the client IV and public key, and a command wrapping a body
 * with a count.
 */
package app.config

import app.device.BleResponse
import app.device.DeviceCommand
import com.google.protobuf.ByteString
import unnamed.DeviceSettings

/**
 * All protocol message construction — no state, just message building.
 */
internal object ProtocolMessages {

    /**
     * ByteString.copyFrom copies both arrays, so later changes to the caller's arrays don't alter
     * the built message.
     */
    fun buildEcdhHandshake(clientIv: ByteArray, clientEcdhPublicKey: ByteArray): DeviceSettings =
        DeviceSettings.getDefaultInstance().toBuilder()
            .setFirstMode()
            .setSecondMode()
            .setThirdMode()
            .setFourthMode()
            .setFirstBytes(ByteString.copyFrom(clientIv))
            .setSecondBytes(ByteString.copyFrom(clientEcdhPublicKey))
            .build()

    /**
     * Every command built here carries DEVICE_CMD_ENABLE_ENCRYPTION with mode cleared; only count
     * and body differ between calls.
     */
    fun buildCommand(count: Int, body: ByteString): BleResponse =
        BleResponse.getDefaultInstance().toBuilder()
            .clearMode()
            .setCount(count)
            .setCommand(DeviceCommand.DEVICE_CMD_ENABLE_ENCRYPTION)
            .setPayload(body)
            .build()
}
