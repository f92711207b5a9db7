/*
 * Holds the SDK settings with defaults, set directly, through ConfigBuilder, or parsed from JSON.
 * No value is range-checked here; LockerSdk.init rejects a non-positive timeUntilLoseDevice or
 * connectionRetryCount.
 */
package com.qualafen.lockersdk.config

import android.util.Log
import com.google.gson.Gson

class Config {

    var projectId: String = ""
    var logLevel: Int = Log.INFO
    var timeUntilLoseDevice: Long = 10000L
    var connectionRetryCount: Int = 3
    var environment: Environment = Environment.PRODUCTION

    /**
     * Each builder property reads and writes straight through to the one Config it owns.
     */
    class ConfigBuilder {
        private val config = Config()
        var projectId: String
            get() = config.projectId
            set(value) {
                config.projectId = value
            }
        var environment: Environment
            get() = config.environment
            set(value) {
                config.environment = value
            }
        var logLevel: Int
            get() = config.logLevel
            set(value) {
                config.logLevel = value
            }
        var timeUntilLoseDevice: Long
            get() = config.timeUntilLoseDevice
            set(value) {
                config.timeUntilLoseDevice = value
            }
        var connectionRetryCount: Int
            get() = config.connectionRetryCount
            set(value) {
                config.connectionRetryCount = value
            }

        /**
         * Returns that same instance rather than a copy, so setting builder properties after build
         * still changes the returned Config.
         */
        fun build(): Config = config
    }

    companion object {

        /**
         * Gson fills the fields from the JSON text; the result is not validated until it is passed
         * to LockerSdk.init.
         */
        fun fromJson(jsonString: String): Config {
            return Gson().fromJson(jsonString, Config::class.java)
        }
    }
}
