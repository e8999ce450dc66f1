/*
 * Deletes the held document retainer entity inside one database change when invoked; the coroutine
 * scope it receives goes unused.
 */
package fleet.common.document

import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

internal class SharedOpenedFileEntityOpenTextDocumentClosure3x1x2(
  private val documentRetainer: DocumentRetainerEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    change {
      delete(documentRetainer)
    }
  }
}
