/*
 * Receives GATT events for a ConnectionManager and routes each to the handler the manager
 * currently holds. Connection changes feed the pending connect callback. Service discovery, MTU
 * and descriptor results resume their stored one-shot handlers and then clear them. Notifications
 * for the manager's characteristic go to onStateChanged, and write results go to writeObserver.
 * Handlers are read from and cleared on the manager, so an action must store its handler before
 * starting the operation it waits on.
 */
package app.ble

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGatt.GATT_FAILURE
import android.bluetooth.BluetoothGatt.GATT_SUCCESS
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import app.ble.ConnectionManager.Companion.characteristicUuid
import app.ble.ConnectionManager.Companion.descriptorUuid
import com.qualafen.lockersdk.bluetooth.BluetoothLayer.GattException
import com.qualafen.lockersdk.utils.Log
import com.qualafen.lockersdk.utils.toHex

class GattCallback(private val layer: ConnectionManager) : BluetoothGattCallback() {
    override fun onConnectionStateChange(
        gatt: BluetoothGatt,
        status: Int,
        newState: Int
    ) {
        // Only a successful status acts on newState; any other status counts as a failure whatever
        // the new state is.
        if (status == GATT_SUCCESS) {
            val deviceAddress = gatt.device?.address
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> {
                    Log.d(
                        TAG,
                        "onConnectionStateChange: GATT connected, device ($deviceAddress)"
                    )

                    // The connect callback fires and is then dropped, so a later state change
                    // cannot reach the same continuation again.
                    layer.callback?.onConnected()
                    layer.clearCallback() // release link
                }

                BluetoothProfile.STATE_DISCONNECTED -> {
                    Log.d(
                        TAG,
                        "onConnectionStateChange: GATT disconnected, device ($deviceAddress)"
                    )
                    // A clean disconnect only closes the handle; no callback is told here.
                    layer.closeGatt(gatt)
                }

                else -> {
                    Log.d(TAG, "onConnectionStateChange: $newState")
                }
            }
        } else {
            // newState is turned into a readable name for both the log line and the exception.
            val state = layer.stateName(newState)
            Log.e(
                TAG,
                "onConnectionStateChange: GATT ERROR = $status, newState = $state"
            )

            // GATT_FAILURE only gets an extra log line; the handling below is the same for every
            // failed status.
            if (status == GATT_FAILURE) {
                Log.e(TAG, "Connection: BT is frozen, need to reboot BT")
            }

            // A pending connect callback is failed, then cleared.
            layer.callback?.onConnectFailed(GattException(status, state))
            layer.clearCallback() // release link

            // close GATT after any failed status
            layer.closeGatt(gatt)
        }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        Log.v(TAG, " GattCallback, onServicesDiscovered")
        // Read once into a local so the dispatch below and the clear at the end work on the same
        // handler.
        val discoverServiceCallback = layer.serviceDiscoveryCallback
        // With no waiting handler the link is dropped, but the method still runs on and clears the
        // field.
        if (discoverServiceCallback == null) {
            Log.w(TAG, "discoverServiceCallback is null")
            layer.disconnect("onServicesDiscovered, Service discovery failed")
        }

        if (status != GATT_SUCCESS) {
            discoverServiceCallback?.onFailure(
                GattException(
                    status,
                    "Service discovery failed"
                )
            )
        } else {
            discoverServiceCallback?.onServiceDiscovered(gatt.services)
        }
        layer.serviceDiscoveryCallback = null
    }

    private fun dispatchCharacteristic(
        characteristic: BluetoothGattCharacteristic,
        value: ByteArray?
    ) {
        if (characteristic.uuid != characteristicUuid) {
            // only our characteristic is handled
            return
        }

        // The overload without a value passes null, so the bytes are then read from the
        // characteristic itself.
        val data: ByteArray = value ?: characteristic.value
        Log.d(
            TAG,
            "GattCallback, onCharacteristicChanged, size = ${data.size}, data = ${
                data.toHex(
                    separator = " "
                )
            }"
        )
        val listener = layer.onStateChanged
        if (listener != null) {
            listener.invoke(data)
        } else {
            Log.e(TAG, "onGattResponse: No listener")
        }
    }

    /**
     * Callback form without the value argument; it shares dispatch with the overload below.
     */
    override fun onCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic
    ) {
        dispatchCharacteristic(characteristic, null)
    }

    override fun onCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        value: ByteArray
    ) {
        dispatchCharacteristic(characteristic, value)
    }

    override fun onCharacteristicWrite(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        status: Int
    ) {
        // A failed write reaches writeObserver before the UUID check, so failures on any
        // characteristic are reported, and then the link is dropped.
        if (status != GATT_SUCCESS) {
            layer.writeObserver?.onFailure(
                GattException(
                    status,
                    layer.stateName(status)
                )
            )
            layer.disconnect("onCharacteristicWrite: failed")
            return
        }

        if (characteristic.uuid != characteristicUuid) {
            // only our characteristic is handled
            return
        }

        Log.d(
            TAG,
            "GattCallback, onCharacteristicWrite: " + characteristic.value?.toHex(separator = " ")
        )

        // Only successful writes on the manager's characteristic signal readiness.
        layer.writeObserver?.onReady()
    }

    override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
        Log.v(TAG, " GattCallback, onMtuChanged")
        val changeMtuCallback = layer.mtuCallback
        // A missing handler causes a disconnect, yet the field is still cleared at the end.
        if (changeMtuCallback == null) {
            Log.w(TAG, "changeMtuCallback is null")
            layer.disconnect("onMtuChanged: failed, status = $status")
        }

        // On success an mtu of 247 is reported to the handler as 244.
        if (status != GATT_SUCCESS) {
            changeMtuCallback?.onFailure(
                GattException(status, "Request mtu failed")
            )
        } else {
            // usable payload excludes the 3-byte ATT header
            changeMtuCallback?.onMtuChanged(mtu - 3)
        }
        layer.clearMtuCallback() // release link
    }

    override fun onDescriptorWrite(
        gatt: BluetoothGatt,
        descriptor: BluetoothGattDescriptor?,
        status: Int
    ) {
        // A failed descriptor write ends the link and returns before the UUID checks and before
        // descriptorWriteCallback is read.
        if (status != GATT_SUCCESS) {
            layer.disconnect("onDescriptorWrite: Write descriptor failed")
            return
        }

        if (descriptor?.uuid != descriptorUuid) {
            // only the notification descriptor is handled
            return
        }

        if (descriptor?.characteristic?.uuid != characteristicUuid) {
            // only our characteristic is handled
            return
        }

        Log.d(TAG, "GattCallback, onDescriptorWrite")
        // Without a stored handler the event is ignored after logging.
        val descriptorWriteCallback = layer.descriptorWriteCallback ?: return
        Log.i(TAG, " ← [OK] descriptor was changed")
        // Resumed first, then cleared, so a repeated enable event finds no handler.
        descriptorWriteCallback.resume()
        layer.descriptorWriteCallback = null
    }
}
