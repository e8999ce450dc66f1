/*
 * Builds the scrollable part of the editor and passes it to ContentConsumer. A bottomPadding cell
 * adds the enabled bar heights to an overscroll area sized from the adjusted vertical scroll
 * model. A remembered cell rebuilds EditorData from the incoming data. It uses gutter items made
 * from that padding, the scrollbar width and the horizontal scroll, plus the last viewport that
 * ContentConsumer reported back through its callback.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.geometry.Rect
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
import elnovia.ui.components.editor.InputMethodHandler
import elnovia.ui.core.ScrollState
import elnovia.ui.core.hoverScrollBarThickness

@Composable
internal fun ElnoviaContext.ScrollableEditorBoundary(
    columnScope: ColumnScope,
    editorData: State<EditorData>,
    searchAndDebugPanelsCoordinates: MutableState<LayoutCoordinates>,
    gutterLayoutState: MutableState<GutterLayout>,
    isNavigationBarEnabled: Boolean,
    isStatusBarEnabled: Boolean,
    paddingTop: Dp,
    totalPaddingTop: State<Dp>,
    verticalScrollState: StateCell<ScrollState>,
    horizontalScrollState: StateCell<ScrollState>,
    editorModel: EditorModel,
    editorEntity: EditorEntity,
    stickyLinesView: ElnoviaContext.(StickyLinesParams) -> Unit,
    templateChooserView: FocusTargetScope.() -> Unit,
    searchPanelView: ElnoviaContext.() -> Unit,
    runDebugPanelView: ElnoviaContext.() -> Unit,
    fileStatusAndProblemsView: ElnoviaContext.(ProblemsViewParams) -> Unit,
    overrideInputMethodHandler: InputMethodHandler?,
    editorFocusRequester: FocusRequester,
    editorFocusState: MutableState<FocusState>,
) {
    // Page overscroll is the default when the meta has no OverscrollKindKey entry; any other kind
    // gives zero overscroll in bottomPadding.
    val overscrollKind = memo { editorData.value.meta[OverscrollKindKey] ?: OverscrollKind.Page }
    // The model returned here, not the raw verticalScrollState, is what bottomPadding reads for
    // the viewport height and what ContentConsumer receives.
    val verticalScrollStateModel = adjustVerticalScrollToPadding(searchAndDebugPanelsCoordinates, verticalScrollState)
    // Space below the text: status and navigation bars plus the overscroll area
    val bottomPadding = cell {
        // Each bar adds its fixed height only when enabled, so with both off only the overscroll
        // remains.
        val navigationBarPadding = if (isNavigationBarEnabled) EditorNavigationBarHeight else 0.dp
        val statusBarPadding = if (isStatusBarEnabled) EditorStatusBarHeight else 0.dp
        val statusAndNavigationBarsPaddings = navigationBarPadding + statusBarPadding
        val overscroll = if (overscrollKind == OverscrollKind.Page) {
            // For a 600dp viewport and 40dp paddingTop this adds 560dp; the result goes negative
            // if paddingTop exceeds the viewport height.
            read(verticalScrollStateModel).viewportHeight - paddingTop
        } else {
            0.dp
        }
        statusAndNavigationBarsPaddings + overscroll
    }
    val hoverScrollbarThickness = hoverScrollBarThickness()
    // Width reserved for the vertical scrollbar, handed to GutterItems: a 10dp hover thickness
    // gives 18dp.
    val verticalScrollbarAreaWidth = hoverScrollbarThickness + 8.dp
    // Last viewport reported by ContentConsumer through onViewportWithVisibleNumberedGutter; it
    // stays null until the first report.
    val lastViewportWithNumberedGutter = remember { mutableStateOf<Rect?>(null) }
    // Copies the listed fields of the incoming data but always swaps in new gutter items built
    // from this boundary's scrollbar width, bottom padding, horizontal scroll and problems view.
    val editorModelStateCell = rememberCell {
        val data = editorData.value
        // Reads the current editor data once, so every copied field comes from the same value.
        EditorData(
            document = data.document,
            selection = data.selection,
            totalLineHeight = data.totalLineHeight,
            horizontalSpaceForText = data.horizontalSpaceForText,
            verticalSpaceForText = data.verticalSpaceForText,
            gutterItems = GutterItems(
                verticalScrollbarAreaWidth,
                bottomPadding,
                horizontalScrollState,
                fileStatusAndProblemsView,
                editorEntity,
            ),
            viewportWithNumberedGutter = lastViewportWithNumberedGutter.value
        )
    }

    // Each value from the cell is rendered by ContentConsumer. Its viewport callback writes into
    // lastViewportWithNumberedGutter, which feeds the next EditorData the cell builds.
    CellConsumer(editorModelStateCell) { renderedEditorData ->
        ContentConsumer(
            editorData = renderedEditorData,
            columnScope = columnScope,

            editorFocusRequester = editorFocusRequester,
            editorFocusState = editorFocusState,

            searchAndDebugPanelsCoordinates = searchAndDebugPanelsCoordinates,

            verticalScrollStateModel = verticalScrollStateModel,
            totalPaddingTop = totalPaddingTop,
            paddingTop = paddingTop,
            bottomPadding = bottomPadding,
            gutterLayoutState = gutterLayoutState,
            editorModel = editorModel,
            inputMethodHandler = overrideInputMethodHandler,

            stickyLinesView = stickyLinesView,
            onViewportWithVisibleNumberedGutter = { lastViewportWithNumberedGutter.value = it },
            templateChooserView = templateChooserView,

            verticalScrollState = verticalScrollState,
            horizontalScrollState = horizontalScrollState,
            searchPanelView = searchPanelView,
            runDebugPanelView = runDebugPanelView,
            fileStatusAndProblemsView = fileStatusAndProblemsView,
            editorEntity = editorEntity,
        )
    }
}
