/*
 * Starts a chain of composable function objects that renders the editor inside a vertical scroll
 * area. Its invoke builds a PaddedScrollCore from the same seven values and gives it to scrollCore
 * as the builder. From there the chain runs through ScrollAnchorWithModifier, which calls
 * scrollAnchorPreserver, and ScrollAnchorBoundary, which adds a boundary, and ends at
 * EditorWithGutterBoundary. Each step passes its values on unchanged.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Propagate
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorID
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.InputMethodHandler
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.ScrollState
import elnovia.ui.core.scrollCore

private class ScrollCoreBoundary(
  val verticalScrollStateModel: StateCell<ScrollState>,
  val totalPaddingTop: State<Dp>,
  val gutterLayoutState: MutableState<GutterLayout>,
  val editorDataState: State<EditorData>,
  val editorModel: EditorModel,
  val editorId: EditorID,
  val overrideInputMethodHandler: InputMethodHandler?,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  public override fun invoke(elnovia: ElnoviaContext) {
    val paddedScrollCore = PaddedScrollCore(
      verticalScrollStateModel = verticalScrollStateModel,
      totalPaddingTop = totalPaddingTop,
      gutterLayoutState = gutterLayoutState,
      editorDataState = editorDataState,
      editorModel = editorModel,
      editorId = editorId,
      overrideInputMethodHandler = overrideInputMethodHandler,
    )
    // Scrolling is vertical only. The same scroll cell given here reaches scrollAnchorPreserver
    // two steps further down.
    elnovia.scrollCore(
      direction = ScrollDirection.VERTICAL,
      propagate = Propagate.CONTINUE,
      scrollStateModel = verticalScrollStateModel,
      builder = paddedScrollCore,
    )
  }
}
