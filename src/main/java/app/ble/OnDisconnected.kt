package app.ble

import com.qualafen.lockersdk.utils.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun CommandLayer.onDisconnected() {
    Log.i(CommandLayer.TAG, "onDisconnected")
    state = CommandLayer.STATE_DISCONNECTED
    // Fails every pending response, so callers awaiting one fail instead of waiting.
    pendingResponses.values.forEach {
        it.completeExceptionally(Exception("GATT disconnected"))
    }
    // Listeners are called on the main dispatcher.
    coroutineScope.launch(Dispatchers.Main) {
        synchronized(connectionListeners) {
            connectionListeners.forEach { it.onDisconnected() }
        }
    }
}
