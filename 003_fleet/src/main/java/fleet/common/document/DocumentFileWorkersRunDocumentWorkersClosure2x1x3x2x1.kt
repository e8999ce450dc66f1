package fleet.common.document

import fleet.api.FileAddress
import kotlinx.coroutines.CoroutineScope

// Coroutine body that runs the worker for one file address of the entity.
internal class DocumentFileWorkersRunDocumentWorkersClosure2x1x3x2x1(
  private val entity: DocumentFileWorkerEntity,
  private val fileAddress: FileAddress
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The caller's scope becomes the implicit receiver for runWorkerForFile; each instance always
    // pairs one entity with one fixed file address.
    with(scope) {
      runWorkerForFile(entity, fileAddress)
    }
  }
}
