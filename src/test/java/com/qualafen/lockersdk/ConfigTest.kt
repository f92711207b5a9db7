/*
 * Checks SDK configuration from three sides. The DSL builder and the JSON parser fill only the
 * keys given and keep defaults for the rest. Log.logEvents passes on only events at or above the
 * level given to LockerSdk.init. The required permission list and isPermissionsGranted agree under
 * Robolectric. The log test waits for the collector's subscription before logging, so no event is
 * emitted ahead of it.
 */
package com.qualafen.lockersdk

import android.Manifest
import android.util.Log.ERROR
import android.util.Log.INFO
import android.util.Log.WARN
import com.qualafen.lockersdk.config.Config
import com.qualafen.lockersdk.config.Environment
import com.qualafen.lockersdk.config.dsl.config
import com.qualafen.lockersdk.utils.Log
import com.qualafen.lockersdk.utils.getListRequiredPermissions
import com.qualafen.lockersdk.utils.isPermissionsGranted
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.launch
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

@RunWith(RobolectricTestRunner::class)
class ConfigTest {

    @Test
    fun dslAndJsonGiveTheValuesSetAndKeepTheOtherDefaults() {
        val built = config {
            projectId = "p-1"
            timeUntilLoseDevice = 2500
        }
        assertEquals("p-1", built.projectId)
        assertEquals(2500L, built.timeUntilLoseDevice)
        // These are not set in the block, so they show the defaults: INFO, three retries and
        // PRODUCTION.
        assertEquals(listOf(INFO, 3, Environment.PRODUCTION), listOf(built.logLevel, built.connectionRetryCount, built.environment))

        val parsed = Config.fromJson("""{"connectionRetryCount": 7, "environment": "DEVELOPMENT"}""")
        assertEquals(7, parsed.connectionRetryCount)
        assertEquals(Environment.DEVELOPMENT, parsed.environment)
        // Keys missing from the JSON fall back to an empty projectId, INFO and 10000.
        assertEquals(listOf("", INFO, 10000L), listOf(parsed.projectId, parsed.logLevel, parsed.timeUntilLoseDevice))
    }

    @Test
    fun logEventsDeliverOnlyEventsAtOrAboveTheConfiguredLevel() {
        LockerSdk.init(app, config { logLevel = WARN })
        val events = CopyOnWriteArrayList<Log.LogEvent>()
        val subscribed = AtomicBoolean()
        CoroutineScope(Dispatchers.IO).launch {
            // onSubscription flags the moment the collector is attached, which the wait below
            // needs before anything is logged.
            Log.logEvents.onSubscription { subscribed.set(true) }.collect { events += it }
        }
        waitUntil { subscribed.get() }

        Log.i("T", "below")
        Log.w("T", "at")
        Log.e("T", "above")
        // Two events are expected, because the INFO call is below WARN and is dropped.
        waitUntil { events.size >= 2 }
        assertEquals(listOf("at" to WARN, "above" to ERROR), events.map { it.message to it.logLevel })
    }

    @Test
    fun sdk35NeedsBluetoothScanAndConnect() {
        assertArrayEquals(
            arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT),
            getListRequiredPermissions()
        )
        // Both permissions must be granted: neither of them, and then the scan permission alone,
        // are not enough.
        assertFalse(isPermissionsGranted(app))
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN)
        assertFalse(isPermissionsGranted(app))
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        assertTrue(isPermissionsGranted(app))
    }
}
