package fleet.frontend.ui.editor

import andel.editor.insertAtAllCarets
import andel.editor.mutate
import fleet.frontend.editor.TextSearchSessionEntity
import elnovia.StateCell
import elnovia.model.components.TextInputData

/**
 * Handler receives the session but ignores it; only the replace input's own editor state changes.
 */
class EditorSearchPanelReplaceTextInputClosure1x4(val replaceTextInput: StateCell<TextInputData>) : suspend (TextSearchSessionEntity) -> Unit {
  override suspend fun invoke(session: TextSearchSessionEntity) {
    // Inserts a line break at every caret of the replace input
    replaceTextInput.update { it.copy(editor = it.editor.mutate { insertAtAllCarets("\n") }) }
  }

}
