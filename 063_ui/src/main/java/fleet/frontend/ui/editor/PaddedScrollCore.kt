/*
 * Pads the scrolled editor content and passes it on to the scroll-anchor step. Each invoke builds
 * a ScrollAnchorWithModifier from six of its seven values. totalPaddingTop is not passed on; it is
 * used only for the top padding here.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorID
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.InputMethodHandler
import elnovia.ui.core.ScrollState
import elnovia.ui.withModifier

internal class PaddedScrollCore(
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
    // A new instance is built on every composition. It holds only the references it is given, so
    // no state is lost by rebuilding it.
    val scrollAnchorWithModifier = ScrollAnchorWithModifier(
      verticalScrollStateModel = verticalScrollStateModel,
      gutterLayoutState = gutterLayoutState,
      editorDataState = editorDataState,
      editorModel = editorModel,
      editorId = editorId,
      overrideInputMethodHandler = overrideInputMethodHandler,
    )
    // The top padding follows totalPaddingTop, which is read during composition, so a change to it
    // recomposes this step. The bottom padding is a fixed 12.dp and both sides are zero. For a top
    // of 40.dp, the content is inset 40.dp above and 12.dp below.
    elnovia.withModifier(
      modifier = Modifier.padding(
        start = 0.dp,
        top = totalPaddingTop.value,
        end = 0.dp,
        bottom = 12.dp,
      ),
      content = scrollAnchorWithModifier,
    )
  }
}
