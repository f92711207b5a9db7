/*
 * Formats one byte as two lowercase hex digits; -1 gives ff.
 */
package app.coroutine.util

val byteHexFormatter = { b: Byte ->
    "%02x".format(b)
}
