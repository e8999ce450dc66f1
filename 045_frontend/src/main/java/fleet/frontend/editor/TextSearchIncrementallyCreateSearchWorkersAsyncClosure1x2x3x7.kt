/*
 * Completion handler that passes a cause on to the given deferred. A null cause completes it
 * normally, and any other cause completes it exceptionally.
 */
package fleet.frontend.editor

import kotlinx.coroutines.CompletableDeferred

import java.util.concurrent.CancellationException

internal class TextSearchIncrementallyCreateSearchWorkersAsyncClosure1x2x3x7(private val searchWorkersDeferred: CompletableDeferred<Unit>) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        if (cause != null) {
            // Cancellation is passed on without being logged.
            if (cause !is CancellationException) {
                logger.error(cause) { "Cannot create text search workers" }
            }
            searchWorkersDeferred.completeExceptionally(cause)
        }
        else {
            searchWorkersDeferred.complete(Unit)
        }
    }
}
