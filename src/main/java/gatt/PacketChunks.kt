package gatt

internal class PacketChunks(
    val bytes: ByteArray,
    val chunkSize: Int
) {
    /**
     * Cursor to keep track of the position in [bytes] array.
     */
    var cursor: Int = 0
    /**
     * [bytes] array size modulo [chunkSize] to detect if there is a remainder.
     * Should be 0 if [chunkSize] is equal to 0.
     */
    val remainder: Int = if (chunkSize > 0) bytes.size % chunkSize else 0
    /**
     * Number of chunks required to split [bytes].
     * Should be 0 if [chunkSize] is equal to 0.
     */
    val chunkCount = if (chunkSize > 0 && bytes.isNotEmpty()) {
        if (remainder > 0) (bytes.size / chunkSize) + 1 else bytes.size / chunkSize
    } else {
        0
    }
}
