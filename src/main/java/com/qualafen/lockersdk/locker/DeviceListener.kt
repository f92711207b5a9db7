package com.qualafen.lockersdk.locker

interface DeviceListener {
    /**
     * Callback has been called as soon as search finds at least one device.
     */
    fun onFound(device: LockerDevice)

    /**
     * Callback has been called when didn't get any new advertisement since
     * last device discover within timeUntilLoseDevice
     */
    fun onLost(device: LockerDevice)

    /**
     * Callback is called when a device that was found prior changes state.
     */
    fun onChanged(device: LockerDevice)

    /**
     * Errors carry no LockerDevice, unlike the other callbacks.
     */
    fun onError(e: Exception)
}
