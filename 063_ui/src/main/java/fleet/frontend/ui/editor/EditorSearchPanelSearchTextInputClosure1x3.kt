/*
 * Suspending callback that ignores the session it receives and applies one fixed update to the
 * search text input's state cell.
 */
package fleet.frontend.ui.editor

import fleet.frontend.editor.TextSearchSessionEntity
import elnovia.StateCell
import elnovia.model.components.TextInputData

internal class EditorSearchPanelSearchTextInputClosure1x3(
  private val searchTextInput: StateCell<TextInputData>,
) : suspend (TextSearchSessionEntity) -> Unit {

  override suspend fun invoke(entity: TextSearchSessionEntity) {
    searchTextInput.update(EditorSearchPanelSearchTextInputClosure1x3x1)
  }
}
