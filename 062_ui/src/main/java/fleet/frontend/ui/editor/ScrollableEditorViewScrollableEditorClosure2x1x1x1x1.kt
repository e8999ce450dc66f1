package fleet.frontend.ui.editor

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Dp
import fleet.common.document.EditorEntity
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.EditorViewport
import elnovia.ui.components.editor.InputMethodHandler
import elnovia.ui.core.ScrollState
import elnovia.ui.core.boundary

/**
 * Consumes the editor data cell: the editor body gets the current editor data and is composed in a
 * boundary of its own, so a change of the data recomposes only the body.
 */
internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1(
  private val editorFocusRequester: FocusRequester,
  private val editorFocusState: MutableState<FocusState?>,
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
  private val column: ColumnScope,
) : @Composable (ElnoviaContext, State<EditorData>) -> Unit {
  @Composable
  override fun invoke(cellConsumer: ElnoviaContext, editorDataState: State<EditorData>) {
    cellConsumer.boundary(
      ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1(
        column,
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
      )
    )
  }
}
