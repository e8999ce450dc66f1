/*
 * Lays out the editor's main area as a Box inside a column, where the box takes the column's
 * leftover height through weight(1f). Its content is a ScrollableEditorFocusBox built from twenty
 * of the captured values. That content is wrapped in Runtime.closure together with an array of the
 * same twenty values. The class only holds these values and forwards them unchanged.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Dp
import fleet.common.document.EditorEntity
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.EditorViewport
import elnovia.ui.components.editor.InputMethodHandler
import elnovia.ui.core.ScrollState

/**
 * Every constructor value except column is both a memo key and an argument of
 * ScrollableEditorFocusBox; column only supplies the weight modifier. When adding or removing a
 * value, update both lists. The FocusBox arguments are positional and in a different order from
 * the keys (editorFocusState comes after templateChooserView), so match them to the FocusBox
 * signature rather than to the key array.
 */
internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1(
  private val column: ColumnScope,
  private val editorFocusRequester: FocusRequester,
  private val editorFocusState: MutableState<FocusState?>,
  private val editorDataState: State<EditorData>,
  private val verticalScrollStateModel: StateCell<ScrollState>,
  private val totalPaddingTop: State<Dp>,
  private val gutterLayoutState: MutableState<GutterLayout?>,
  private val editorModel: EditorModel,
  private val overrideInputMethodHandler: InputMethodHandler?,
  private val stickyLinesView: (@Composable ElnoviaContext.(StickyLinesParams) -> Unit)?,
  private val verticalScrollState: StateCell<ScrollState>,
  private val paddingTop: Dp,
  private val viewportState: MutableState<EditorViewport?>,
  private val templateChooserView: (@Composable FocusTargetScope.() -> Unit)?,
  private val horizontalScrollState: StateCell<ScrollState>,
  private val bottomPadding: Cell<Dp>,
  private val searchPanelView: (@Composable ElnoviaContext.() -> Unit)?,
  private val runDebugPanelView: (@Composable ElnoviaContext.() -> Unit)?,
  private val searchAndDebugPanelsCoordinates: MutableState<LayoutCoordinates?>,
  private val fileStatusAndProblemsView: (@Composable ElnoviaContext.(ProblemsViewParams) -> Unit)?,
  private val editorEntity: EditorEntity?,
) : @Composable (ElnoviaContext) -> Unit {
  /**
   * The boundary context is the receiver of Box, so the box is emitted within it.
   */
  @Composable override fun invoke(boundary: ElnoviaContext) {
    // weight is only reachable inside ColumnScope, hence with(column); propagateMinConstraints
    // passes the box's minimum constraints on to its content, so the focus box fills at least the
    // weighted height.
    boundary.Box(
      modifier = with(column) { Modifier.weight(1f) },
      propagateMinConstraints = true,
      // the box content is memoized on every captured value
      content = Runtime.closure(
        arrayOf(
          editorFocusRequester,
          editorFocusState,
          editorDataState,
          verticalScrollStateModel,
          totalPaddingTop,
          gutterLayoutState,
          editorModel,
          overrideInputMethodHandler,
          stickyLinesView,
          verticalScrollState,
          paddingTop,
          viewportState,
          templateChooserView,
          horizontalScrollState,
          bottomPadding,
          searchPanelView,
          runDebugPanelView,
          searchAndDebugPanelsCoordinates,
          fileStatusAndProblemsView,
          editorEntity,
        ),
        ScrollableEditorFocusBox(
          editorFocusRequester,
          editorDataState,
          verticalScrollStateModel,
          totalPaddingTop,
          gutterLayoutState,
          editorModel,
          overrideInputMethodHandler,
          stickyLinesView,
          verticalScrollState,
          paddingTop,
          viewportState,
          templateChooserView,
          editorFocusState,
          horizontalScrollState,
          bottomPadding,
          searchPanelView,
          runDebugPanelView,
          searchAndDebugPanelsCoordinates,
          fileStatusAndProblemsView,
          editorEntity,
        ),
      ),
    )
  }
}
