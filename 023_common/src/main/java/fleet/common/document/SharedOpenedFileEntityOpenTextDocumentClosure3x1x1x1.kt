package fleet.common.document

import kotlinx.coroutines.CoroutineScope

/**
 * Runs the stored body (a suspend CoroutineScope.(DocumentEntity) -> T) on the retained document.
 */
internal class SharedOpenedFileEntityOpenTextDocumentClosure3x1x1x1(
  private val body: Function3<*, *, *, *>,
  private val documentRetainer: DocumentRetainerEntity,
) : suspend (CoroutineScope) -> Any? {
  override suspend fun invoke(scope: CoroutineScope): Any? {
    @Suppress("UNCHECKED_CAST")
    val block = body as suspend CoroutineScope.(DocumentEntity) -> Any?
    return scope.block(documentRetainer.document)
  }
}
