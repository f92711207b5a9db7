/*
 * Shares one broadcast receiver registration among many Bluetooth state listeners. The first
 * register call registers the receiver on the application context, later calls only add listeners,
 * and removing the last listener unregisters it. notifyListeners passes each state change to all
 * current listeners in the order they were added.
 */
package app.ble

import android.content.BroadcastReceiver
import android.content.Context
import android.os.Build
import app.scanner.BluetoothStateListenerImpl
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.LinkedHashSet

abstract class ScanReceiver : BroadcastReceiver() {

    private val listeners = Collections.synchronizedSet(LinkedHashSet<BluetoothStateListenerImpl>())
    /**
     * Weak, so the receiver does not keep the context alive; if the context has been collected,
     * unregistering is skipped but registered is still cleared.
     */
    private var contextRef: WeakReference<Context>? = null

    @Volatile
    private var registered = false

    fun register(context: Context, listener: BluetoothStateListenerImpl) {
        listeners.add(listener)
        if (!registered) {
            val applicationContext = context.applicationContext
            // From API 33 the export flag is required; with not exported, only system broadcasts
            // and broadcasts from this app reach the receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                applicationContext.registerReceiver(this, BluetoothStateObserver.stateFilter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                applicationContext.registerReceiver(this, BluetoothStateObserver.stateFilter)
            }
            contextRef = WeakReference<Context>(applicationContext)
            registered = true
        }
    }

    fun removeListener(listener: BluetoothStateListenerImpl) {
        listeners.remove(listener)
        if (listeners.isEmpty() && registered) {
            contextRef?.get()?.unregisterReceiver(this)
            contextRef?.clear()
            registered = false
        }
    }

    fun notifyListeners(isEnabled: Boolean) {
        // Iterating a synchronized set needs a lock on the set itself; every listener is called
        // while that lock is held.
        synchronized(listeners) {
            listeners.forEach { listener ->
                listener.onBluetoothStateChanged(isEnabled)
            }
        }
    }
}
