/*
 * Wraps the scrollable editor content in a boundary and passes every input straight on to
 * EditorAlignedVerticalScrollbar, adding only the viewport observer taken from the editor entity.
 * It keeps no state of its own. The caller supplies the focus, scroll, gutter-layout, viewport and
 * panel-coordinate holders, and the scrollbar layout receives the same objects, so the caller sees
 * anything written to them there.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope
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
 * Two StateCell<ScrollState> values, verticalScrollStateModel and verticalScrollState, arrive as
 * separate parameters and go to different parameters of the callee, and neither is read here. The
 * optional view lambdas may be null, and the result is whatever boundary returns for this block.
 */
@Composable
internal fun ElnoviaContext.ScrollableEditorContent(
    editorFocusRequester: FocusRequester,
    editorFocusState: MutableState<FocusState?>,
    editorDataState: State<EditorData>,
    verticalScrollStateModel: StateCell<ScrollState>,
    totalPaddingTop: State<Dp>,
    gutterLayoutState: MutableState<GutterLayout>,
    editorModel: EditorModel,
    overrideInputMethodHandler: InputMethodHandler?,
    stickyLinesView: (ElnoviaContext.(StickyLinesParams) -> Unit)?,
    verticalScrollState: StateCell<ScrollState>,
    paddingTop: Dp,
    viewportState: MutableState<EditorViewport?>,
    templateChooserView: (FocusTargetScope.() -> Unit)?,
    horizontalScrollState: StateCell<ScrollState>,
    bottomPadding: Cell<Dp>,
    searchPanelView: (ElnoviaContext.() -> Unit)?,
    runDebugPanelView: (ElnoviaContext.() -> Unit)?,
    searchAndDebugPanelsCoordinates: MutableState<LayoutCoordinates?>,
    fileStatusAndProblemsView: (ElnoviaContext.(ProblemsViewParams) -> Unit)?,
    editorEntity: EditorEntity,
    columnScope: ColumnScope,
) = boundary {
    // The first eleven arguments are positional, so they must keep the callee's parameter order.
    // The rest are named, so their order here does not matter.
    EditorAlignedVerticalScrollbar(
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
        columnScope = columnScope,
        editorFocusRequester = editorFocusRequester,
        editorFocusState = editorFocusState,
        editorDataState = editorDataState,
        verticalScrollStateModel = verticalScrollStateModel,
        searchPanelView = searchPanelView,
        runDebugPanelView = runDebugPanelView,
        searchAndDebugPanelsCoordinates = searchAndDebugPanelsCoordinates,
        fileStatusAndProblemsView = fileStatusAndProblemsView,
        viewportObserver = editorEntity.overrideViewportObserver
    )
}
