/*
 * Turns system Bluetooth adapter broadcasts into on/off notifications for listeners. stateFilter
 * matches only adapter state-change broadcasts, and onReceive maps each settled state to
 * notifyListeners.
 */
package app.ble

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log

internal object BluetoothStateObserver : ScanReceiver() {
    val stateFilter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)

    override fun onReceive(context: Context, intent: Intent?) {
        Log.d("StateObserver", "BluetoothStateObserver.onReceive($this): ${intent?.action}")

        if (intent?.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
            val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
            // Only ON and OFF are reported; transitional states and the ERROR default from a
            // missing extra are ignored.
            when (state) {
                BluetoothAdapter.STATE_ON -> notifyListeners(true)
                BluetoothAdapter.STATE_OFF -> notifyListeners(false)
            }
        }
    }
}
