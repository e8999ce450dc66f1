/*
 * Waits for the worker built by workerCreator to finish. getCompleted throws IllegalStateException
 * unless the outer deferred has already completed.
 */
package fleet.frontend.editor

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal class TextSearchIncrementallyCreateSearchWorkersAsyncClosure2x1x1x3(
  private val workerCreator: Deferred<CompletableDeferred<Unit>>
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    workerCreator.getCompleted().await()
  }
}
