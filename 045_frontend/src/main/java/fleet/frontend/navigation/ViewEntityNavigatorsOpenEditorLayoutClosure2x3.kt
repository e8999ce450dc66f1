/*
 * Wraps a fixed editor location as a suspend function value that, given a document, returns the
 * result of openDocumentAndNavigate, which may be null.
 */
package fleet.frontend.navigation

import fleet.common.document.DocumentEntity
import fleet.frontend.editor.EditorLayoutEntity

import kotlinx.coroutines.CoroutineScope

internal class ViewEntityNavigatorsOpenEditorLayoutClosure2x3(private val location: EditorLocation) : suspend (CoroutineScope, DocumentEntity) -> EditorLayoutEntity? {
  /**
   * The scope argument is ignored; only the document and the stored location reach the call.
   */
  override suspend operator fun invoke(scope: CoroutineScope, document: DocumentEntity): EditorLayoutEntity? {
                val layout = openDocumentAndNavigate(document, location)
                return layout
            }
}
