/*
 * Composes the layers drawn over the editor in a fixed order. First comes a boundary fed by gutter
 * layout, horizontal scroll and editor data. Next come scrollbar marks, present only while a
 * memoized flag derived from editor data is true. Then an end-aligned Row of panel views, and last
 * a closure over vertical scroll and editor data under a 1dp bottom padding. Each layer receives
 * state cells rather than read values, and every closure is built fresh from the fields on each
 * invocation.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.common.document.EditorEntity

import elnovia.Cell
import elnovia.memo
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.withModifier
import elnovia.ui.components.editor.EditorData
import elnovia.ui.core.boundary
import elnovia.ui.core.ScrollState

internal data class ScrollableEditorOverlay(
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
    // The cast assumes the BoxScope handed in also implements ElnoviaContext; any other BoxScope
    // fails here with a ClassCastException.
    with(boxScope as ElnoviaContext) {
      boundary(
        ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x1(
          gutterLayoutState = gutterLayoutState,
          horizontalScrollState = horizontalScrollState,
          editorDataState = editorDataState,
        )
      )

      // scrollbarsVisible gates scrollbarMarks: while it is false the marks are not composed at
      // all, and they appear on a later pass where memo yields true.
      val scrollbarsVisible = memo(ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x2(editorDataState))

      if (scrollbarsVisible) {
        // The marks receive totalPaddingTop, the same top padding cell the editor content gets,
        // rather than the plain paddingTop value.
        scrollbarMarks(
          editorDataCell = editorDataState,
          scrollState = verticalScrollStateModel,
          topPaddingCell = totalPaddingTop,
          bottomPaddingCell = bottomPadding,
        )
      }

      // No end padding is set, and Arrangement.End packs the panels against the end edge. For
      // example, with 300dp of panels in an 800dp overlay, the 16dp start padding leaves 784dp,
      // and the remaining 484dp lies before the panels.
      Row(
        modifier = Modifier.padding(start = 16.dp, top = 6.dp, bottom = 6.dp),
        horizontalArrangement = Arrangement.End,
        content = ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x3(
          searchPanelView = searchPanelView,
          runDebugPanelView = runDebugPanelView,
          searchAndDebugPanelsCoordinates = searchAndDebugPanelsCoordinates,
          fileStatusAndProblemsView = fileStatusAndProblemsView,
          editorEntity = editorEntity,
          editorDataState = editorDataState,
          editorFocusRequester = editorFocusRequester,
        ),
      )

      withModifier(Modifier.padding(bottom = 1.dp)) {
        // The closure is constructed and then called at once with the block's parameter it, so it
        // receives whatever withModifier passes in under the 1dp bottom padding.
        ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x4(
          verticalScrollStateModel = verticalScrollStateModel,
          editorDataState = editorDataState,
        )(it)
      }
    }
  }
}
