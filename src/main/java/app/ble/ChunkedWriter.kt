/*
 * Suspends until the whole byte array is written as a chain of chunks; the first is sent here, and
 * WriteCallback sends each later one.
 */
package app.ble

import gatt.PacketChunks
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class ChunkedWriter(
    private val data: ByteArray,
    private val layer: ConnectionManager
) {
    suspend fun write() = suspendCancellableCoroutine<Unit> { continuation ->
        val packets = PacketChunks(data, layer.chunkSize)
        val chunkSender = ChunkSender(packets, layer)
        // The observer is set before the first write so its ready signal is handled.
        layer.writeObserver = WriteCallback(chunkSender, continuation)
        // Nothing to send means nothing to wait for, so this resumes at once.
        if (!chunkSender.invoke()) continuation.resume(Unit)
    }
}
