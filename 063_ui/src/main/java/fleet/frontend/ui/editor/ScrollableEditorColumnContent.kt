/*
 * Fills one editor column slot by wrapping a ScrollableEditorFocusBox in a Box that is weighted
 * inside the captured ColumnScope. Every field other than columnScope is passed to
 * ScrollableEditorFocusBox unchanged and under the same name. The column content therefore holds
 * no state of its own: the editor state cells, focus objects and panel callbacks are shared with
 * whatever code built this instance. Because it is a data class, two instances built from equal
 * fields compare equal and hash alike.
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
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.EditorViewport
import elnovia.ui.components.editor.InputMethodHandler
import elnovia.ui.core.ScrollState

/**
 * Body of one column slot: a single weighted Box holding the editor and its overlay. columnScope
 * is captured, because weight is only available inside a ColumnScope, while the invocation itself
 * receives just a ElnoviaContext.
 */
internal data class ScrollableEditorColumnContent(
  private val columnScope: ColumnScope,
  private val editorFocusRequester: FocusRequester,
  private val editorFocusState: MutableState<FocusState?>,
  private val editorDataState: State<EditorData>,
  private val verticalScrollStateModel: StateCell<ScrollState>,
  private val totalPaddingTop: State<Dp>,
  private val gutterLayoutState: MutableState<GutterLayout?>,
  private val editorModel: EditorModel,
  private val overrideInputMethodHandler: InputMethodHandler,
  private val stickyLinesView: (ElnoviaContext, StickyLinesParams) -> Unit,
  private val verticalScrollState: StateCell<ScrollState>,
  private val paddingTop: Dp,
  private val viewportState: MutableState<EditorViewport>,
  private val templateChooserView: FocusTargetScope.() -> Unit,
  private val horizontalScrollState: StateCell<ScrollState>,
  private val bottomPadding: Cell<Dp>,
  private val searchPanelView: (ElnoviaContext) -> Unit,
  private val runDebugPanelView: (ElnoviaContext) -> Unit,
  private val searchAndDebugPanelsCoordinates: MutableState<LayoutCoordinates?>,
  private val fileStatusAndProblemsView: (ElnoviaContext, ProblemsViewParams) -> Unit,
  private val editorEntity: EditorEntity,
) : @Composable (ElnoviaContext) -> Unit {
  /**
   * The ElnoviaContext argument is only used as the receiver the Box is called on. The focus box
   * built below runs with the Box's own scope as its argument.
   */
  @Composable override fun invoke(boundary: ElnoviaContext) {
    with(columnScope) {
      // weight(1f) gives this Box the column's leftover height, shared in proportion with any
      // other weighted siblings. For example, as the only weighted child in a 600dp column whose
      // unweighted siblings take 100dp, it gets 500dp. With propagateMinConstraints set, the
      // content is measured with that same minimum, so the focus box fills the slot instead of
      // shrinking to its content.
      boundary.Box(
        modifier = Modifier.weight(1f),
        propagateMinConstraints = true,
        content = ScrollableEditorFocusBox(
          editorFocusRequester = editorFocusRequester,
          editorDataState = editorDataState,
          verticalScrollStateModel = verticalScrollStateModel,
          totalPaddingTop = totalPaddingTop,
          gutterLayoutState = gutterLayoutState,
          editorModel = editorModel,
          overrideInputMethodHandler = overrideInputMethodHandler,
          stickyLinesView = stickyLinesView,
          verticalScrollState = verticalScrollState,
          paddingTop = paddingTop,
          viewportState = viewportState,
          templateChooserView = templateChooserView,
          editorFocusState = editorFocusState,
          horizontalScrollState = horizontalScrollState,
          bottomPadding = bottomPadding,
          searchPanelView = searchPanelView,
          runDebugPanelView = runDebugPanelView,
          searchAndDebugPanelsCoordinates = searchAndDebugPanelsCoordinates,
          fileStatusAndProblemsView = fileStatusAndProblemsView,
          editorEntity = editorEntity,
        ),
      )
    }
  }
}
