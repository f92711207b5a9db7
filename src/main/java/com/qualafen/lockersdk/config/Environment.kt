/*
 * Names the SDK environment and maps a byte code onto it.
 */
package com.qualafen.lockersdk.config

enum class Environment {

    PRODUCTION, DEVELOPMENT;

    companion object {
        /**
         * Only 1 and 2 map; any other byte, including 0, throws.
         */
        fun fromByte(byte: Byte): Environment {
            return when (byte) {
                1.toByte() -> DEVELOPMENT
                2.toByte() -> PRODUCTION
                else -> throw IllegalStateException("Unsupported environment error ($byte)")
            }
        }
    }
}
