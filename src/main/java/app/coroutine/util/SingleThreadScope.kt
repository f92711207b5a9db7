/*
 * Provides one shared coroutine scope whose work all runs on a single named thread.
 */
package app.coroutine.util

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.newSingleThreadContext

object SingleThreadScope {
    /**
     * Swallows uncaught exceptions, so failing coroutines report nothing.
     */
    private val coroutineErrorHandler = CoroutineExceptionHandler { _, _ -> }

    val dispatcher: ExecutorCoroutineDispatcher = newSingleThreadContext("jb-thread")

    /**
     * SupervisorJob stops one child's failure from cancelling its siblings or the scope.
     */
    val scope = CoroutineScope(coroutineErrorHandler + dispatcher + SupervisorJob())
}
