/*
 * Computes the caret positions used when opening a document at a location. Valid resolved
 * positions from the location come first. Failing that, one caret is placed at the document's
 * default offset. Otherwise the result is an empty list.
 */
package fleet.frontend.navigation

import andel.editor.CaretPosition
import fleet.common.document.DocumentEntity
import kotlinx.coroutines.CoroutineScope

internal class ViewEntityNavigatorsOpenDocumentAndNavigateCaretsClosure2x1(private val location: EditorLocation, private val document: DocumentEntity) : suspend (CoroutineScope) -> List<CaretPosition> {
  override suspend fun invoke(scope: CoroutineScope): List<CaretPosition> {
    val positions = location.caretPositions()
    val caretPositions = positions?.let { resolveAndFilterValidCaretPositions(document, location.location, it) }
    // The fallback runs only when the location yields no positions or resolution returns null; a
    // non-null empty list is returned as is.
    return caretPositions ?: run {
      val defaultOffset = DefaultNavigationOffset.offsetOrNull(document)
      defaultOffset?.let {
        listOf(CaretPosition(it))
      } ?: emptyList()
    }
  }
}
