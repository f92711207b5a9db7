/*
 * Returns the SDK's weakly held context, and throws when the weak reference gives null.
 */
package app.factory

import android.content.Context
import com.qualafen.lockersdk.LockerSdk

object ContextProvider : () -> Context {
    override fun invoke(): Context {
        return LockerSdk.weakContext.get() ?: throw Exception("Context missing. Please call QualaFenSDK.init(context) method.")
    }
}
