package elnovia.ui.components.editor

import andel.editor.SimpleEditorState
import elnovia.StateCell
import elnovia.model.Theme

// Forms of the editor data API in the shape the component gallery calls them.

/** [SimpleEditorState.editorData] with the state passed first: render data of plain text in [theme]. */
fun editorData(
  state: SimpleEditorState,
  editorModel: StateCell<SimpleEditorState>?,
  theme: Theme,
): EditorData = state.editorData(editorModel, theme)

