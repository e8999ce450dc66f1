package fleet.frontend.run.impl.terminal.view

import fleet.compose.foundation.FocusDataContext
import elnovia.model.CommonDataKeys
import elnovia.ui.components.editor.EditorModel

/** Gives the focused terminal's editor model to the actions of the focus, as an editor's own focus data does. */
internal fun FocusDataContext.EditorFocusListener(editorModel: EditorModel) {
  put(CommonDataKeys.editorModel, editorModel)
}
