/*
 * Coroutine exception handler whose only action is to log the uncaught exception and its coroutine
 * context under tag "JB". The caller supplies the context key.
 */
package app.coroutine.util;

import com.qualafen.lockersdk.utils.Log;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class CoroutineErrorHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public CoroutineErrorHandler(CoroutineExceptionHandler.Key key) {
        super(key);
    }

    public final void handleException(CoroutineContext context, Throwable exception) {
        Log.INSTANCE.e("JB", "Handle error " + exception + " in context " + context);
    }
}
