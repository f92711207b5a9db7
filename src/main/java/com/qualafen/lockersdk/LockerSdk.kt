package com.qualafen.lockersdk

import android.content.Context
import com.qualafen.lockersdk.bluetooth.BluetoothLayer
import app.ble.CommandLayer
import app.ble.DeviceDetector
import com.qualafen.lockersdk.config.Config
import com.qualafen.lockersdk.locker.Locker
import java.lang.ref.WeakReference
import locker.LockerImpl
import app.scanner.BleScanner

object LockerSdk {

    private var contextRef: WeakReference<Context>? = null
    /**
     * Resolved once, on first use. Throws IllegalStateException if init has not run or the context
     * was already collected. After that the lazy holds the context strongly.
     */
    private val context: Context by lazy { checkNotNull(contextRef?.get()) }

    var config: Config = Config()
        private set

    private val deviceScanner: BleScanner by lazy {
        BleScanner(context)
    }

    private val deviceDetector: DeviceDetector by lazy {
        DeviceDetector(deviceScanner)
    }

    private val bluetoothLayer: BluetoothLayer by lazy {
        BluetoothLayer(context)
    }

    private val commandLayer: CommandLayer by lazy {
        CommandLayer(bluetoothLayer)
    }

    /**
     * The whole chain is built on the first getLocker call. A later init does not rebuild it with
     * a new context.
     */
    private val locker: Locker by lazy {
        LockerImpl(deviceDetector, commandLayer)
    }

    fun getLocker(): Locker {
        return locker
    }

    fun init(
        context: Context,
        config: Config,
    ) {
        // Both checks run before any field is assigned, so a rejected config leaves the previous
        // context and config in place.
        if (config.timeUntilLoseDevice <= 0)
            throw IllegalStateException("timeUntilLoseDevice can't be zero or less")

        if (config.connectionRetryCount <= 0)
            throw IllegalStateException("connectionRetryCount can't be zero or less")

        contextRef = WeakReference(context)
        this.config = config
    }
}
