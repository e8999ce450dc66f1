/*
 * Places the editor view inside elnovia's boundary and passes its five values unchanged to a new
 * EditorWithGutterBoundary. It takes no scroll state, because the steps above have already used
 * the scroll cell.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorID
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.InputMethodHandler
import elnovia.ui.core.boundary

internal class ScrollAnchorBoundary(
  val gutterLayoutState: MutableState<GutterLayout>,
  val editorDataState: State<EditorData>,
  val editorModel: EditorModel,
  val editorId: EditorID,
  val overrideInputMethodHandler: InputMethodHandler?,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  public override fun invoke(elnovia: ElnoviaContext) {
    // The content of the boundary is the step that renders the editor and writes the gutter
    // layout.
    elnovia.boundary(
      EditorWithGutterBoundary(
        gutterLayoutState = gutterLayoutState,
        editorDataState = editorDataState,
        editorModel = editorModel,
        editorId = editorId,
        overrideInputMethodHandler = overrideInputMethodHandler,
      )
    )
  }
}
