/*
 * Passes the editor content through scrollAnchorPreserver together with the vertical scroll state
 * cell. The cell is used here, and the other five values go on to a new ScrollAnchorBoundary.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorID
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.InputMethodHandler
import elnovia.ui.core.ScrollState
import elnovia.ui.core.scrollAnchorPreserver

internal class ScrollAnchorWithModifier(
  val verticalScrollStateModel: StateCell<ScrollState>,
  val gutterLayoutState: MutableState<GutterLayout>,
  val editorDataState: State<EditorData>,
  val editorModel: EditorModel,
  val editorId: EditorID,
  val overrideInputMethodHandler: InputMethodHandler?,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  public override fun invoke(elnovia: ElnoviaContext) {
    // This cell is the same one that ScrollCoreBoundary gave to scrollCore, so both calls work on
    // one ScrollState. ScrollAnchorBoundary is rebuilt on each composition and keeps only
    // references.
    elnovia.scrollAnchorPreserver(
      verticalScrollStateModel,
      ScrollAnchorBoundary(
        gutterLayoutState = gutterLayoutState,
        editorDataState = editorDataState,
        editorModel = editorModel,
        editorId = editorId,
        overrideInputMethodHandler = overrideInputMethodHandler,
      )
    )
  }
}
