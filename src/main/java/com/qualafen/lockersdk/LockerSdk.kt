/*
 * Holds the SDK's process-wide state: a weakly held context and the config stored by init, plus
 * scanner, detector, connection, command and locker instances that are each built once by their
 * factory on first access. init must run before context is first read, and a later init cannot
 * change a context already resolved, since the lazy keeps its first value.
 */
package com.qualafen.lockersdk

import android.content.Context
import app.ble.CommandLayer
import app.ble.ConnectionManager
import app.ble.DeviceScanner
import app.factory.BluetoothLayerFactory
import app.factory.CommandLayerFactory
import app.factory.ContextProvider
import app.factory.DeviceDetectorFactory
import app.factory.DeviceFilterFactory
import app.factory.DeviceScannerFactory
import com.qualafen.lockersdk.config.Config
import com.qualafen.lockersdk.locker.Locker
import java.lang.ref.WeakReference
import app.scanner.BleScanner

object LockerSdk {

    /**
     * Starts empty until init replaces it; being weak, this field alone does not keep the context
     * alive.
     */
    internal var weakContext: WeakReference<Context> = WeakReference(null)
    /**
     * Resolved once, on first use. Throws if init has not run or the context was already
     * collected. After that the lazy holds the context strongly.
     */
    internal val context: Context by lazy { ContextProvider() }

    /**
     * Defaults to a fresh Config until init; only init can replace it.
     */
    var config: Config = Config()
        private set

    internal val deviceScanner: BleScanner by lazy {
        DeviceFilterFactory()
    }

    internal val deviceDetector: DeviceScanner by lazy {
        DeviceScannerFactory()
    }

    internal val bluetoothLayer: ConnectionManager by lazy {
        BluetoothLayerFactory()
    }

    internal val commandLayer: CommandLayer by lazy {
        CommandLayerFactory()
    }

    private val lockerInstance: Locker by lazy {
        DeviceDetectorFactory()
    }

    /**
     * Returns the same lazily built instance on every call.
     */
    fun getLocker(): Locker {
        return lockerInstance
    }

    fun init(
        context: Context,
        config: Config,
    ) {
        // Both checks run before anything is stored, so a rejected config leaves the previous
        // context and config in place; e.g. connectionRetryCount = 0 throws.
        if (config.timeUntilLoseDevice <= 0)
            throw IllegalStateException("timeUntilLoseDevice can't be zero or less")

        if (config.connectionRetryCount <= 0)
            throw IllegalStateException("connectionRetryCount can't be zero or less")

        weakContext = WeakReference(context)
        this.config = config
    }
}
