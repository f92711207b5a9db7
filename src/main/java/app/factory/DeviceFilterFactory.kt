/*
 * Builds a BleScanner on the SDK context with the default scan filters and settings, and it does
 * its work in the shared single-thread scope.
 */
package app.factory

import app.coroutine.util.SingleThreadScope
import app.scanner.BleScanner
import app.scanner.defaultFilters
import app.scanner.defaultSettings
import com.qualafen.lockersdk.LockerSdk

object DeviceFilterFactory : () -> BleScanner {

    override fun invoke(): BleScanner {
        return BleScanner(
            context = LockerSdk.context,
            workCoroutineScope = SingleThreadScope.scope,
            scanFilters = defaultFilters,
            scanSettings = defaultSettings
        )
    }
}
