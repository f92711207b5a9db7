/*
 * Writes a packet buffer one chunk-sized slice per call through the connection manager, keeping
 * its position in the cursor stored on the shared PacketChunks.
 */
package app.ble

import gatt.PacketChunks
import kotlin.math.min

internal class ChunkSender(
    private val chunks: PacketChunks,
    private val layer: ConnectionManager
) : () -> Boolean {
    // Writes the next chunk; returns false once every chunk has been sent.
    override fun invoke(): Boolean {
        val cursor = chunks.cursor
        val chunkCount = chunks.chunkCount
        return if (cursor < chunkCount) {
            val chunkSize = chunks.chunkSize
            val start = cursor * chunkSize
            // Only the final chunk may be short: with chunkSize 20, chunkCount 3 and remainder 5,
            // cursor 2 gives start 40 and end 45; min caps a remainder larger than chunkSize.
            val end =
                if (cursor == chunkCount - 1 && chunks.remainder > 0) start + min(
                    chunks.remainder,
                    chunkSize
                ) else start + chunkSize
            val chunkBytes = chunks.bytes.copyOfRange(start, end)
            // The cursor moves before the write, so the next call takes the following slice.
            ++chunks.cursor
            layer.writeCharacteristic(chunkBytes)
            true
        } else false
    }
}
