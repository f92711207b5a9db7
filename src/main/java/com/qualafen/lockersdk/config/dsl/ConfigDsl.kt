package com.qualafen.lockersdk.config.dsl

import com.qualafen.lockersdk.config.Config

/**
 * Builds a Config from a block, e.g. config { connectionRetryCount = 5 }.
 */
fun config(
    builder: Config.ConfigBuilder.() -> Unit
): Config {
    return Config.ConfigBuilder().apply(builder).build()
}
