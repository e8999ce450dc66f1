package fleet.common.document

import fleet.kernel.withEntities
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend body that runs the stored three-argument body via withEntities on the retained document,
 * passing the retainer along; the scope argument is unused.
 */
internal class SharedOpenedFileEntityOpenTextDocumentClosure3x1x1(
  private val documentRetainer: DocumentRetainerEntity,
  private val body: Function3<*, *, *, *>,
) : suspend (CoroutineScope) -> Any? {
  // Runs the body while the retained document entity is still alive.
  override suspend fun invoke(scope: CoroutineScope): Any? =
    withEntities(documentRetainer.document, body = SharedOpenedFileEntityOpenTextDocumentClosure3x1x1x1(body, documentRetainer))
}
