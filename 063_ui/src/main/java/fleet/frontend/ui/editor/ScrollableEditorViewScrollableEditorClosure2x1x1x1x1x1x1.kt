package fleet.frontend.ui.editor

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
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
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.EditorViewport
import elnovia.ui.components.editor.InputMethodHandler
import elnovia.ui.core.ScrollState

/**
 * The weighted box of the editor column: the focus target holding the editor (and the template
 * chooser), then, drawn on top and sized to the editor, the overlay with the scrollbars, their
 * marks and the search, debug and problems panels.
 */
internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1(
  private val editorFocusRequester: FocusRequester,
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
  private val editorFocusState: MutableState<FocusState?>,
  private val horizontalScrollState: StateCell<ScrollState>,
  private val bottomPadding: Cell<Dp>,
  private val searchPanelView: (@Composable ElnoviaContext.() -> Unit)?,
  private val runDebugPanelView: (@Composable ElnoviaContext.() -> Unit)?,
  private val searchAndDebugPanelsCoordinates: MutableState<LayoutCoordinates?>,
  private val fileStatusAndProblemsView: (@Composable ElnoviaContext.(ProblemsViewParams) -> Unit)?,
  private val editorEntity: EditorEntity?,
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(boxScope: BoxScope) {
    with(boxScope) {
      with(boxScope as ElnoviaContext) {
        // Focus requests through editorFocusRequester reach the editor inside the focus target;
        // its focus changes are kept in editorFocusState.
        FocusTargetScope(
          focusRequester = editorFocusRequester,
          focusState = ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x1(editorFocusState),
          content = ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2(
            editorDataState,
            editorFocusRequester,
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
          ),
        )

        // The overlay comes after the focus target, so it is drawn on top; matchParentSize gives it
        // the editor's size without changing the box's own.
        Box(
          modifier = Modifier.matchParentSize(),
          propagateMinConstraints = true,
          content = ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3(
            gutterLayoutState,
            horizontalScrollState,
            editorDataState,
            verticalScrollStateModel,
            totalPaddingTop,
            bottomPadding,
            searchPanelView,
            runDebugPanelView,
            searchAndDebugPanelsCoordinates,
            fileStatusAndProblemsView,
            editorEntity,
            editorFocusRequester,
          ),
        )
      }
    }
  }
}
