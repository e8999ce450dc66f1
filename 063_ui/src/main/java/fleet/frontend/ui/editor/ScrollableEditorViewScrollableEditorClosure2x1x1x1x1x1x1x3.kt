package fleet.frontend.ui.editor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.common.document.EditorEntity
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.ui.components.editor.EditorData
import elnovia.ui.core.ScrollState
import elnovia.ui.core.boundary
import elnovia.ui.withModifier

/**
 * The overlay over the editor: the horizontal scrollbar, the scrollbar marks while they are on,
 * the row of search, debug and problems panels at the right, and the vertical scrollbar.
 */
internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3(
  private val gutterLayoutState: MutableState<GutterLayout?>,
  private val horizontalScrollState: StateCell<ScrollState>,
  private val editorDataState: State<EditorData>,
  private val verticalScrollStateModel: StateCell<ScrollState>,
  private val totalPaddingTop: State<Dp>,
  private val bottomPadding: Cell<Dp>,
  private val searchPanelView: (@Composable ElnoviaContext.() -> Unit)?,
  private val runDebugPanelView: (@Composable ElnoviaContext.() -> Unit)?,
  private val searchAndDebugPanelsCoordinates: MutableState<LayoutCoordinates?>,
  private val fileStatusAndProblemsView: (@Composable ElnoviaContext.(ProblemsViewParams) -> Unit)?,
  private val editorEntity: EditorEntity?,
  private val editorFocusRequester: FocusRequester,
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(boxScope: BoxScope) {
    with(boxScope as ElnoviaContext) {
      boundary(ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x1(gutterLayoutState, horizontalScrollState, editorDataState))

      // Marks are placed only while the editor data turns them on.
      if (memo(ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x2(editorDataState))) {
        scrollbarMarks(editorDataState, verticalScrollStateModel, totalPaddingTop, bottomPadding)
      }

      // The panels are pushed to the right edge; the start padding keeps them off the left edge
      // when the row fills the width.
      Row(
        modifier = Modifier.padding(start = 16.dp, top = 6.dp, bottom = 6.dp),
        horizontalArrangement = Arrangement.End,
        content = ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x3(
          searchPanelView,
          runDebugPanelView,
          searchAndDebugPanelsCoordinates,
          fileStatusAndProblemsView,
          editorEntity,
          editorDataState,
          editorFocusRequester,
        ),
      )

      // The bottom inset lifts the vertical scrollbar slightly above the bottom edge.
      withModifier(Modifier.padding(bottom = 1.dp), ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x4(verticalScrollStateModel, editorDataState))
    }
  }
}
