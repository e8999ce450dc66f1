/*
 * Groups what a sticky-lines render reads: observable viewport, parent editor data and gutter
 * layout, plus the editor model.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusState
import elnovia.ClosureContext
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.EditorViewport

/**
 * focusState is a lambda, so focus is computed only when it is invoked inside a ClosureContext.
 */
data class StickyLinesParams(
  val focusState: ClosureContext.() -> FocusState,
  val editorViewportCell: State<EditorViewport>,
  val parentEditorData: State<EditorData>,
  val editorModel: EditorModel,
  val gutterLayout: State<GutterLayout>,
  val maxCount: Int,
  val extraScroll: Int
)
