/*
 * Wraps CommandLayer.onGattResponse as a function taking each received byte array.
 */
package app.ble

internal fun CommandLayer.gattResponseListener(): (ByteArray) -> Unit = { data -> onGattResponse(data) }
