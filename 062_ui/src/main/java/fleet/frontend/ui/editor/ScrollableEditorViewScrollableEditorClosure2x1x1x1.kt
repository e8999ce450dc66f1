/*
 * Builds the scrollable editor body inside an ElnoviaContext: it works out the shared scroll,
 * padding and viewport values once, then hands them to two further closures. The vertical scroll
 * model, the bottom padding cell and the viewport state are created here. Each of them is passed
 * to the editor-data cell, to the content closure, or to both, so the two consumers work on the
 * same objects. The order matters. The overscroll kind feeds the bottom padding. The padding and
 * the scrollbar width feed the editor-data cell. Only after that is the cell rendered through
 * CellConsumer.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.common.document.EditorEntity
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.cell
import elnovia.memo
import elnovia.remember
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.adjustVerticalScrollToPadding
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.EditorViewport
import elnovia.ui.components.editor.InputMethodHandler
import elnovia.ui.core.ScrollState
import elnovia.ui.core.hoverScrollBarThickness

/**
 * Every constructor argument is kept as given and forwarded on each invocation. The MutableState
 * and StateCell arguments are the caller's own objects, so any write made to them downstream is
 * also seen by the caller.
 */
internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1(private val editorData: State<EditorData>,
                                                                  private val searchAndDebugPanelsCoordinates: MutableState<LayoutCoordinates?>,
                                                                  private val verticalScrollState: StateCell<ScrollState>,
                                                                  private val isNavigationBarEnabled: Boolean,
                                                                  private val isStatusBarEnabled: Boolean,
                                                                  private val paddingTop: Dp,
                                                                  private val horizontalScrollState: StateCell<ScrollState>,
                                                                  private val fileStatusAndProblemsView: (@Composable ElnoviaContext.(ProblemsViewParams) -> Unit)?,
                                                                  private val editorEntity: EditorEntity?,
                                                                  private val editorFocusRequester: FocusRequester,
                                                                  private val editorFocusState: MutableState<FocusState?>,
                                                                  private val totalPaddingTop: State<Dp>,
                                                                  private val gutterLayoutState: MutableState<GutterLayout?>,
                                                                  private val editorModel: EditorModel,
                                                                  private val overrideInputMethodHandler: InputMethodHandler?,
                                                                  private val stickyLinesView: (@Composable ElnoviaContext.(StickyLinesParams) -> Unit)?,
                                                                  private val templateChooserView: (@Composable FocusTargetScope.() -> Unit)?,
                                                                  private val searchPanelView: (@Composable ElnoviaContext.() -> Unit)?,
                                                                  private val runDebugPanelView: (@Composable ElnoviaContext.() -> Unit)?,
                                                                  private val column: ColumnScope) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(boundary: ElnoviaContext) {
        with(boundary) {
            // The overscroll kind comes from editorData through memo, and it must exist before the
            // bottom padding because the padding takes it as an input.
            val overscrollKind: OverscrollKind =
                memo(ScrollableEditorViewScrollableEditorOverscrollKindClosure2x1x1x1x1(editorData))
            // The vertical scroll state is adjusted against the search and debug panel
            // coordinates. This adjusted model feeds the bottom padding and the content closure,
            // while the raw verticalScrollState is also forwarded to the content on its own.
            val verticalScrollStateModel =
                adjustVerticalScrollToPadding(searchAndDebugPanelsCoordinates, verticalScrollState)
            // The bottom padding is a cell built from both bar flags, the adjusted scroll model,
            // the overscroll kind and the top padding. It reaches both the editor-data closure and
            // the content closure as one shared value.
            val bottomPadding = cell(
                ScrollableEditorViewScrollableEditorBottomPaddingClosure2x1x1x1x1(
                    isNavigationBarEnabled,
                    isStatusBarEnabled,
                    verticalScrollStateModel,
                    overscrollKind,
                    paddingTop
                )
            )
            // Scrollbar thickness plus a fixed gap next to it
            val verticalScrollbarAreaWidth = hoverScrollBarThickness() + 8.dp
            // The viewport starts as null and is kept with remember. The same MutableState goes to
            // the editor-data closure and to the content closure, which links what the two see.
            val viewportState = remember { mutableStateOf<EditorViewport?>(null) }
            // The editor-data cell combines editorData with the scrollbar area width, bottom
            // padding, horizontal scroll, problems view, entity and viewport. Because it is
            // created through rememberCell, the cell is meant to be reused rather than rebuilt
            // each time.
            val editorDataCell = rememberCell(
                ScrollableEditorViewScrollableEditorEditorDataClosure2x1x1x1x1(
                    editorData,
                    verticalScrollbarAreaWidth,
                    bottomPadding,
                    horizontalScrollState,
                    fileStatusAndProblemsView,
                    editorEntity,
                    viewportState
                )
            )
            // CellConsumer pairs the editor-data cell with the content closure. That closure
            // receives the focus handling, gutter layout, model, optional panel views and the
            // column scope that were passed into this class.
            CellConsumer(
                editorDataCell,
                ScrollableEditorViewScrollableEditorClosure2x1x1x1x1(
                    editorFocusRequester,
                    editorFocusState,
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
                    column
                )
            )
        }
    }
}
