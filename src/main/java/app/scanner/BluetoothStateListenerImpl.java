/*
 * Reacts to Bluetooth adapter on/off changes by starting or stopping a scanner's scan. It logs
 * each change, and it logs, rather than propagates, any exception the scanner throws.
 */
package app.scanner;

import app.ble.BluetoothStateListener;

import com.qualafen.lockersdk.utils.Log;

public final class BluetoothStateListenerImpl implements BluetoothStateListener {
    public final BleScanner scanner;

    public BluetoothStateListenerImpl(BleScanner bleScanner) {
        this.scanner = bleScanner;
    }

    public final void onBluetoothStateChanged(boolean isOn) {
        Log.INSTANCE.i("JB_Scanner", "BT onStateChanged: " + isOn);
        try {
            if (isOn) {
                this.scanner.startScan();
                // The return keeps stopScan from running right after a successful start.
                return;
            }
            this.scanner.stopScan();
        } catch (Exception e) {
            Log.INSTANCE.e("JB_Scanner", "onStateChanged: " + e);
        }
    }
}
