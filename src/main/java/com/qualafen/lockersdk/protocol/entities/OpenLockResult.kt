/*
 * Plain data holder pairing a lock index with an address and name.
 */
package com.qualafen.lockersdk.protocol.entities

data class OpenLockResult(
    val lockIndex: Int,
    val address: String,
    val name: String
)
