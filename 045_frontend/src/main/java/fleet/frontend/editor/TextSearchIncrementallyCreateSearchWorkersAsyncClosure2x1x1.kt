package fleet.frontend.editor

import fleet.kernel.change
import fleet.util.async.catching

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/**
 * Starts the next queued worker creator once [workerCreator] is done; if the queue is empty,
 * waits for [workerCreator] and then updates the state.
 */
internal class TextSearchIncrementallyCreateSearchWorkersAsyncClosure2x1x1(
  private val state: TextSearchStateEntity,
  private val workerCreator: Deferred<CompletableDeferred<Unit>>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val workerCreators = state.searchWorkerCreators
    // A creator that is no longer current has been superseded, so it must not touch the queue or
    // the state.
    if (workerCreators.current != workerCreator) return
    val newWorkerCreator = workerCreators.next?.first?.invoke()
    // The queue is advanced even when nothing is left, so this creator stops being current before
    // the state is updated.
    change(TextSearchIncrementallyCreateSearchWorkersAsyncClosure2x1x1x1(state, newWorkerCreator))
    if (newWorkerCreator != null) {
      if (logger.isTraceEnabled) logger.trace("Start worker creator from queue")
      return
    }
    // Only the last queued creator waits for its own result; failures are caught so the state
    // update still runs.
    catching(TextSearchIncrementallyCreateSearchWorkersAsyncClosure2x1x1x3(workerCreator))
    change(TextSearchIncrementallyCreateSearchWorkersAsyncClosure2x1x1x4(state))
  }
}
