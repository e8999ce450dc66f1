/*
 * Suspending block that ignores its scope argument and only calls the entity's
 * watchLineSeparators.
 */
package fleet.common.document

import kotlinx.coroutines.CoroutineScope

internal class DocumentFileWorkersRunDocumentWorkersClosure2x1x6(
  private val entity: DocumentFileWorkerEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    entity.watchLineSeparators()
  }
}
