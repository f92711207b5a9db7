package com.qualafen.lockersdk.locker

/**
 * onDisconnected gets no device, so keep the one from onConnected if it is needed later.
 */
interface OnConnectionDeviceListener {

    /**
     * Callback has been called when end-device get connected to it.
     */
    fun onConnected(lockerDevice: LockerDevice)

    /**
     * Callback has been called when end-device got disconnected.
     */
    fun onDisconnected()
}
