/*
 * Filters log calls against the SDK's configured level and publishes the ones that pass as
 * timestamped events on a shared flow that callers can collect. Each passing call launches its own
 * coroutine in a private scope, and events are skipped when nobody is subscribed. The short
 * methods only fix the level from android.util.Log constants.
 */
package com.qualafen.lockersdk.utils

import com.qualafen.lockersdk.LockerSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object Log {
    private val scope = CoroutineScope(SupervisorJob())

    data class LogEvent(val time: Long, val logLevel: Int, val tag: String, val message: String)

    /**
     * This flow has no replay or extra buffer, so emit suspends until every current subscriber has
     * taken the event.
     */
    private val mutableEvents = MutableSharedFlow<LogEvent>()
    val logEvents: SharedFlow<LogEvent> = mutableEvents.asSharedFlow()

    fun log(level: Int, tag: String, message: String) {
        val logLevel = LockerSdk.config.logLevel

        if (level >= logLevel) {
            // Unconfined runs the coroutine on the calling thread until its first suspension.
            scope.launch(Dispatchers.Unconfined) {
                // When no one is collecting, the event is never built or sent.
                if (mutableEvents.subscriptionCount.value > 0) {
                    mutableEvents.emit(LogEvent(System.currentTimeMillis(), level, tag, message))
                }
            }
        }
    }

    fun v(tag: String, message: String) {
        log(android.util.Log.VERBOSE, tag, message)
    }

    fun d(tag: String, message: String) {
        log(android.util.Log.DEBUG, tag, message)
    }

    fun i(tag: String, message: String) {
        log(android.util.Log.INFO, tag, message)
    }

    fun w(tag: String, message: String) {
        log(android.util.Log.WARN, tag, message)
    }

    fun e(tag: String, message: String) {
        log(android.util.Log.ERROR, tag, message)
    }
}
