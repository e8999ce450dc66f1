package fleet.schema.frontend

import fleet.protocol.code.daemon.DaemonStatus
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch

internal class SchemaCheckingApiStartWorkerClosure(
  private val sharedFlow: MutableSharedFlow<DaemonStatus>,
  private val documentId: UID,
  private val api: SchemaCheckingApi,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    SchemaCheckingApi.logger.debug { "Start schema worker for document $documentId" }
    // Launched in the caller's scope, so the worker lives until cancelled below or until that
    // scope ends.
    val worker = scope.launch {
      api.updateSchemaHighlighting(documentId, sharedFlow)
    }

    // Worker is up and running.
    // When the shared flow loses all its subscribers, the worker is cancelled.
    sharedFlow.subscriptionCount
      .dropWhile { it == 0 } // Skip initial state before subscribers appear.
      .map { it > 0 }
      .distinctUntilChanged()
      .onEach { isActive ->
        if (!isActive) {
          // Removed under the same lock that guards the workers map before cancelling, so a new
          // subscriber starts a fresh worker instead of reusing this dying one.
          synchronized(api.workers) {
            api.workers.remove(documentId)
          }
          SchemaCheckingApi.logger.debug { "Cancel schema worker for document $documentId..." }
          // Waits for the worker to finish, so no updates for this document run after the cancel
          // returns.
          worker.cancelAndJoin()
        }
      }
      .takeWhile { it }  // Stop collecting once there are no subscribers.
      .collect()
  }
}
