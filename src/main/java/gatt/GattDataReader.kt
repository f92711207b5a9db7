/*
 * Reassembles length-prefixed messages from GATT packets. Each message starts with a two-byte
 * little-endian unsigned size, and its bytes may span several packets or share a packet with the
 * next message. State between calls is kept in expectedSize, sizeBuffer and buffer, so packets
 * must be passed to read in arrival order. Completed messages are queued and taken out through
 * hasPacket and nextPacket.
 */
package gatt

import com.qualafen.lockersdk.utils.Log
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.LinkedBlockingQueue
import kotlin.math.min

internal class GattDataReader {

    internal var buffer = ByteArrayOutputStream()
    internal val packetQueue = LinkedBlockingQueue<ByteArray>()
    private var expectedSize = -1
    internal val sizeBuffer = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN)

    fun read(packet: ByteArray) {
        if (packet.isEmpty()) {
            Log.e(TAG, "read error: packet is empty")
            return
        }
        var offset = 0
        do {
            // Zero or less means a new message starts at offset. Example: [05,00,a,b,c] sets
            // expectedSize to 5 and keeps 3 bytes; a following [d,e] completes the message and
            // queues all 5 bytes.
            if (expectedSize <= 0) {
                // The two-byte size prefix may be split across several packets
                while (sizeBuffer.position() != 2) {
                    val index = offset++
                    sizeBuffer.put(packet[index])
                    // Returns after the packet's last byte has been consumed, leaving the prefix
                    // in sizeBuffer for the next packet to complete and decode.
                    if (index + 2 > packet.size) {
                        return
                    }
                }
                if (sizeBuffer.position() == 2) {
                    sizeBuffer.position(0)
                    // The mask keeps sizes up to 65535 non-negative; a size of zero queues an
                    // empty message.
                    expectedSize = sizeBuffer.short.toInt() and 0xFFFF
                    sizeBuffer.clear()
                    buffer = ByteArrayOutputStream()
                }
                Log.d(TAG, "read, expected data size = $expectedSize")
            }
            // Takes only the bytes the current message still needs, so any extra bytes are left
            // for the next prefix.
            val end = offset + min(expectedSize, packet.size - offset)
            val chunk = packet.copyOfRange(offset, end)
            offset = end
            expectedSize -= chunk.size
            Log.d(TAG, "read, actual size of data read = ${chunk.size}")
            buffer.write(chunk)
            if (expectedSize == 0) {
                packetQueue.offer(buffer.toByteArray())
            }
        } while (offset < packet.size)
    }

    fun hasPacket() = packetQueue.isNotEmpty()

    /**
     * Throws when the queue is empty, so callers check hasPacket first.
     */
    fun nextPacket() = packetQueue.poll()!!

    private companion object {
        private const val TAG = "GattDataReader"
    }
}
