package fleet.frontend.ui.editor

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import fleet.compose.foundation.focusData
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.EditorViewport
import elnovia.ui.components.editor.InputMethodHandler
import elnovia.ui.core.ScrollState

/**
 * The editor body inside the (maybe centered) editor view: a box that publishes the open file and
 * its foldable regions as focus data and holds the editor with its sticky lines.
 */
internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2x1x2(
  private val editorDataState: State<EditorData>,
  private val editorFocusRequester: FocusRequester?,
  private val verticalScrollStateModel: StateCell<ScrollState>,
  private val totalPaddingTop: State<Dp>,
  private val gutterLayoutState: MutableState<GutterLayout?>,
  private val editorModel: EditorModel,
  private val overrideInputMethodHandler: InputMethodHandler?,
  private val stickyLinesView: (@Composable ElnoviaContext.(StickyLinesParams) -> Unit)?,
  private val verticalScrollState: StateCell<ScrollState>,
  private val paddingTop: Dp,
  private val viewportState: MutableState<EditorViewport?>,
  private val focusScope: FocusTargetScope,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.Box(
      modifier = Modifier.focusData(ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2x1x2x1(editorDataState)),
      content = ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2x1x2x2(
        verticalScrollStateModel,
        totalPaddingTop,
        gutterLayoutState,
        editorDataState,
        editorModel,
        overrideInputMethodHandler,
        stickyLinesView,
        verticalScrollState,
        paddingTop,
        viewportState,
        focusScope,
      ),
    )
  }
}
