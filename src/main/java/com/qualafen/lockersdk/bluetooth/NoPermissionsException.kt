/*
 * Signals missing permissions as an IllegalStateException with a default message.
 */
package com.qualafen.lockersdk.bluetooth

class NoPermissionsException(
    message: String? = "No permissions"
) : IllegalStateException(message)
