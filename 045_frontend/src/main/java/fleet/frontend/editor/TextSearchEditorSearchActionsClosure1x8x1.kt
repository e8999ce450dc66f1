/*
 * A callback that holds a required editor entity. Each invoke resolves that entity from the
 * PerformScope and launches selectNextOccurrence on it inside withEntities.
 */
package fleet.frontend.editor

import fleet.common.document.EditorEntity
import fleet.kernel.withEntities
import kotlinx.coroutines.launch
import elnovia.model.PerformScope
import elnovia.model.Requirement

internal class TextSearchEditorSearchActionsClosure1x8x1(
  private val editorEntity: Requirement<EditorEntity>,
) : (PerformScope) -> Unit {
  override operator fun invoke(scope: PerformScope) {
    val editor = scope.getValue(editorEntity)
    scope.coroutineScope.launch {
      withEntities(editor) {
        // The AddNextOccurrence action passes true as the first flag.
        selectNextOccurrence(editor, false, true)
      }
    }
  }
}
