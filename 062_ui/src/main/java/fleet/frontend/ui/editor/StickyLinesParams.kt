/*
 * Holds the inputs a StickyLinesViewRenderer receives: a focus-state function of ClosureContext, a
 * focused flag Cell, State holders for viewport, parent editor data and gutter layout, the editor
 * model, and two Int limits.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusState
import elnovia.Cell
import elnovia.ClosureContext
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.EditorViewport

data class StickyLinesParams(
  val focusState: (ClosureContext) -> FocusState,
  val focusedCell: Cell<Boolean>,
  val editorViewportCell: State<EditorViewport>,
  val parentEditorData: State<EditorData>,
  val editorModel: EditorModel,
  val gutterLayout: State<GutterLayout>,
  val maxCount: Int,
  val extraScroll: Int
)
