/*
 * Lists the validation modes accepted by Locker.getDeviceInfo.
 */
package com.qualafen.lockersdk.config

enum class DeviceInfoValidationType {
    NONE, PROJECT_KEY, DEVICE_KEY
}
