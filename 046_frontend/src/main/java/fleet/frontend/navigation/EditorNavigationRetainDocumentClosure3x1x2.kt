/*
 * Wraps a document retainer as a suspend function of a coroutine scope that deletes that retainer
 * in a change transaction when invoked.
 */
package fleet.frontend.navigation

import fleet.common.document.DocumentRetainerEntity
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

// Deletes the document retainer in a transaction.
internal class EditorNavigationRetainDocumentClosure3x1x2(
  private val retainer: DocumentRetainerEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    change { delete(retainer) }
  }
}
