/*
 * Builds the editor area inside a Box from two children: a FocusTargetScope holding the editor
 * content, then a parent-sized Box carrying ScrollableEditorOverlay. gutterLayoutState,
 * editorDataState, verticalScrollStateModel, totalPaddingTop and editorFocusRequester go to both
 * children, so the overlay works from the same editor data, scroll cell, padding and gutter layout
 * as the editor beneath it. horizontalScrollState, bottomPadding, editorEntity and the panel
 * callbacks go only to the overlay. editorModel, the input method handler, viewportState,
 * verticalScrollState and the sticky-lines and template views go only to the editor content.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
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
 * The nullable callbacks, handler and entity are passed on as given. No field is read or changed
 * here; each is only handed to a child closure.
 */
internal data class ScrollableEditorFocusBox(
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
    // The outer scope gives access to BoxScope modifiers such as matchParentSize; the inner cast,
    // which requires the scope to also be a ElnoviaContext, supplies the Elnovia calls.
    with(boxScope) {
      with(boxScope as ElnoviaContext) {
        // editorFocusState goes both to the focus target and to the content closure, and so does
        // editorFocusRequester. As a result, the focus target and the editor inside it work from
        // one requester and one focus state cell.
        FocusTargetScope(
          focusRequester = editorFocusRequester,
          focusState = ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x1(editorFocusState),
          content = ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2(
            editorDataState = editorDataState,
            editorFocusRequester = editorFocusRequester,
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
          ),
        )

        // This Box comes after the focus target, so it is placed above the editor in the outer
        // Box. matchParentSize measures it at the Box's size after the editor has been measured,
        // so the overlay covers the editor without changing how large the Box becomes.
        Box(
          modifier = Modifier.matchParentSize(),
          propagateMinConstraints = true,
          content = ScrollableEditorOverlay(
            gutterLayoutState = gutterLayoutState,
            horizontalScrollState = horizontalScrollState,
            editorDataState = editorDataState,
            verticalScrollStateModel = verticalScrollStateModel,
            totalPaddingTop = totalPaddingTop,
            bottomPadding = bottomPadding,
            searchPanelView = searchPanelView,
            runDebugPanelView = runDebugPanelView,
            searchAndDebugPanelsCoordinates = searchAndDebugPanelsCoordinates,
            fileStatusAndProblemsView = fileStatusAndProblemsView,
            editorEntity = editorEntity,
            editorFocusRequester = editorFocusRequester,
          ),
        )
      }
    }
  }
}
