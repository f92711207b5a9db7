/*
 * Chooses which runtime permissions Bluetooth scanning needs on the running Android version and
 * checks them through ActivityCompat. isPermissionsGranted and getListRequiredPermissions split
 * API levels the same way: P and below need coarse location, Q up to but not including S need fine
 * location, and S and above need scan and connect. Because of this shared split, the permissions a
 * caller requests match the ones that are checked.
 */
@file:JvmName("PermissionsHelperKt")

package com.qualafen.lockersdk.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat

fun isPermissionsGranted(context: Context): Boolean {
    return when (Build.VERSION.SDK_INT) {
        in Int.MIN_VALUE..Build.VERSION_CODES.P -> {
            isCoarseLocationGranted(context)
        }

        in Build.VERSION_CODES.Q until Build.VERSION_CODES.S -> {
            isFineLocationGranted(context)
        }

        in Build.VERSION_CODES.S..Int.MAX_VALUE -> {
            isBluetoothPermissionsGranted(context)
        }

        else -> throw IllegalStateException()
    }
}

fun isCoarseLocationGranted(context: Context): Boolean {
    return context.isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
}

fun isFineLocationGranted(context: Context): Boolean {
    return context.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)
}

fun isBluetoothPermissionsGranted(
    context: Context
): Boolean {
    // Below S this returns true without checking, since these two permissions were added in S.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return true
    // Both permissions must be granted, and missing either one gives false.
    return context.isPermissionGranted(Manifest.permission.BLUETOOTH_SCAN) &&
            context.isPermissionGranted(Manifest.permission.BLUETOOTH_CONNECT)
}

/**
 * InlinedApi is suppressed because the S-only constants are referenced only in the branch for S
 * and above.
 */
@SuppressLint("InlinedApi")
fun getListRequiredPermissions(): Array<String> {
    return when (Build.VERSION.SDK_INT) {
        in Int.MIN_VALUE..Build.VERSION_CODES.P -> {
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
            )
        }

        in Build.VERSION_CODES.Q until Build.VERSION_CODES.S -> {
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
            )
        }

        in Build.VERSION_CODES.S..Int.MAX_VALUE -> {
            arrayOf(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
            )
        }

        else -> throw IllegalStateException()
    }
}

fun Context.isPermissionGranted(permission: String) =
    ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
