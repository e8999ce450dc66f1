package fleet.common.document

import kotlinx.coroutines.CoroutineScope

// Coroutine body that runs the worker for the entity it was created with.
internal class DocumentFileWorkersRunDocumentWorkersClosure2x1x2(
  private val entity: DocumentFileWorkerEntity
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The scope passed at invocation becomes the implicit receiver for runWorker, so no other
    // scope is used.
    with(scope) {
      runWorker(entity)
    }
  }
}
