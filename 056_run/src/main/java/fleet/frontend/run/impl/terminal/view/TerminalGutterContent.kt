package fleet.frontend.run.impl.terminal.view

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.frontend.ui.editor.EditorGutter
import fleet.frontend.ui.editor.GutterSide
import fleet.frontend.ui.editor.gutterPadding
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.set
import elnovia.ui.components.editor.EditorData

/**
 * Content lambda for the gutter box; it draws the left editor gutter and publishes its measured
 * width into gutterWidth so other layout can reserve that space.
 */
internal class TerminalGutterContent(
  val editorData: EditorData,
  val focusState: MutableState<FocusState?>,
  val gutterWidth: StateCell<Dp>
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(boxScope: BoxScope) {
    // The cast relies on the box scope handed in here also being a ElnoviaContext; any other
    // BoxScope would throw ClassCastException.
    val context = boxScope as ElnoviaContext
    // rememberUpdatedState keeps the gutter reading the latest editorData when this content is
    // rerun with a new instance.
    context.EditorGutter(
      rememberUpdatedState(editorData),
      GutterSide.Left,
      GutterFocusHandler(focusState),
      null
    ).let { layout ->
      // Gutter width without the padding on both sides, plus a small margin
      gutterWidth.set(layout.width - gutterPadding * 2 + 4.dp)
    }
  }
}
