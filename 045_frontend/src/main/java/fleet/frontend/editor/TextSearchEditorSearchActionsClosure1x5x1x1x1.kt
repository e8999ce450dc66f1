/*
 * A suspending function object that calls selectNextOccurrence on its stored editor with both
 * flags false, ignoring the scope it receives.
 */
package fleet.frontend.editor

import fleet.common.document.EditorEntity
import kotlinx.coroutines.CoroutineScope

internal class TextSearchEditorSearchActionsClosure1x5x1x1x1(private val editor: EditorEntity) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    selectNextOccurrence(editor, false, false)
  }
}
