/*
 * Lays out the editor column body: an optional status bar above a box holding the scrollable
 * editor row, wrapped in the right-click context menu overlay, plus an indexing badge when
 * focused. Inside the row come the sticky lines, then the run/debug and search panels, then the
 * content picked by the editor mode. The panels' measured height is stored in shared state and
 * added to the top padding handed to the sticky lines. Focus is read from the status bar cell,
 * which is null whenever the editor view is not focused.
 */
package fleet.frontend.ui.editor

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.dp
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.density
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.InputMethodHandler
import elnovia.ui.core.ScrollState

/**
 * The two scroll cells become the row's horizontal and vertical scrollable state, and each view
 * lambda is called in place to draw its part.
 */
internal fun ColumnScope.ScrollableEditorColumnContent(
    editorData: State<EditorData>,
    statusBarData: State<EditorStatusBarData>,
    isEditorViewFocused: Cell<Boolean>,
    verticalScrollState: StateCell<ScrollState>,
    horizontalScrollState: StateCell<ScrollState>,
    fileStatusAndProblemsView: ElnoviaContext.(problemsViewParams: ProblemsViewParams) -> Unit,
    editorModel: EditorModel,
    overrideInputMethodHandler: InputMethodHandler?,
    stickyLinesView: ElnoviaContext.(params: StickyLinesParams) -> Unit,
    templateChooserView: FocusTargetScope.() -> Unit,
    searchPanelView: ElnoviaContext.() -> Unit,
    runDebugPanelView: ElnoviaContext.() -> Unit,
) {
    // Entity read through memo from the current editor data; it gives the background color and is
    // passed to the template panel.
    val editorEntity = memo { editorData.value.editorEntity }
    // Yields the status bar data only while isEditorViewFocused() is true and null otherwise, so
    // one value carries both the data and the focus flag.
    val statusBarCell = rememberCell {
        statusBarData.value.takeIf { isEditorViewFocused() }
    }

    // Written by onGloballyPositioned of the panels box below; it stays null until that box has
    // been laid out.
    val searchAndDebugPanelsCoordinates = remember { mutableStateOf<LayoutCoordinates?>(null) }
    val paddingTop = 12.dp
    val currentDensity = density
    // Base 12dp plus the panels' pixel height in dp: a 48px panel box at density 2 gives 12 + 24 =
    // 36dp, and before the first layout the result is just 12dp.
    val totalPaddingTop = rememberCell {
        paddingTop + with(currentDensity) {
            (searchAndDebugPanelsCoordinates.value?.size?.height ?: 0).toDp()
        }
    }

    CellConsumer(statusBarCell, totalPaddingTop) { statusBarValue, totalPaddingTopValue ->
        val isFocused = statusBarValue != null
        StyledBox(StyleScope {
            flexDirection = FlexDirection.Column
            // The 24dp bottom margin leaves room for the indexing badge, which sits 24dp below
            // this box's bottom edge when focused.
            if (isFocused) {
                margin(bottom = 24.dp)
            }
            flexGrow = 1.0f
            flexShrink = 1.0f
            minHeight = 0.dp
            alignSelf = AlignSelf.FlexStart
        }, elementName = "statusBarCellConsumer") {
            if (statusBarValue != null) {
                EditorStatusBar(statusBarValue)
            }
            Box(StyleScope {
                flexGrow = 1.0f
                minHeight = 0.dp
                minWidth = 0.dp
                alignSelf = AlignSelf.FlexStart
            }) {
                // Absolute with zero inset, so this box takes its parent's size rather than its
                // content's, and hidden overflow clips the editor to it; a background is set only
                // when the entity has a color.
                Box(StyleScope {
                    val b = editorEntity.backgroundColor
                    if (b != null) backgroundColor(b)
                    flexGrow = 1.0f
                    overflow = Overflow.Hidden
                    minHeight = 0.dp
                    minWidth = 0.dp
                    position = CSSPosition.Absolute
                    inset(0.dp)
                }) {
                    WithRightClickAnchor { rightClickAnchor ->
                        EditorContextMenuOverlay(rightClickAnchor) {
                            ScrollableEditorRow(Modifier
                                // pay attention to ordering of these modifiers!
                                .fillMaxWidth()
                                .provideScrollableState(horizontalScrollState)
                                .fillMaxHeight()
                                .provideScrollableState(verticalScrollState)
                                .background(editorEntity.backgroundColor)) {
                                // render sticky lines about current editor
                                stickyLinesView(StickyLinesParams(verticalScrollState, totalPaddingTopValue))

                                // measured so that the panels' height is added to the top padding
                                Box(Modifier.onGloballyPositioned { layoutCoordinates ->
                                    searchAndDebugPanelsCoordinates.value = layoutCoordinates
                                }) {
                                    // The run/debug panel is drawn above the search panel, and
                                    // both count toward the measured height.
                                    runDebugPanelView()
                                    searchPanelView()
                                }

                                // Each mode picks its own content; only Terminal, Canvas, Note and
                                // Code start with a spacer, 6dp for the first three and the 12dp
                                // paddingTop for Code.
                                when (editorMode(editorModel)) {
                                    EditorMode.RunDebugConsole ->
                                        consoleView(Modifier.weight(1.0f))
                                    EditorMode.SessionNew -> {
                                        SelectTemplatePanel(editorEntity = editorEntity, templateChooserView = templateChooserView)
                                    }
                                    EditorMode.Terminal -> {
                                        Box(Modifier.height(6.dp))
                                        TerminalEditorView(editorData, Modifier.fillMaxSize().padding(start = 6.dp, end = 6.dp, bottom = 6.dp))
                                    }
                                    EditorMode.Canvas -> {
                                        Box(Modifier.height(6.dp))
                                        CanvasEditorView(editorData = editorData, )
                                    }
                                    EditorMode.Note -> {
                                        Box(Modifier.height(6.dp))
                                        // Apart from the spacer, noteEditor = true is what sets
                                        // this call apart from the Code branch, which also adds
                                        // the problems view and console below.
                                        EditorView(
                                            editorDataState = editorData,
                                            editorModel = editorModel,
                                            modifier = Modifier.height(0.dp).fillMaxSize().weight(1.0f, fill = false),
                                            noteEditor = true,
                                            overrideInputMethodHandler = overrideInputMethodHandler)
                                    }
                                    EditorMode.Code -> {
                                        Box(Modifier.height(paddingTop))
                                        EditorView(
                                            editorDataState = editorData,
                                            editorModel = editorModel,
                                            modifier = Modifier.height(0.dp).fillMaxSize().weight(1.0f, fill = false),
                                            overrideInputMethodHandler = overrideInputMethodHandler,
                                        )
                                        // Problems view limited to the current file, with no close
                                        // action and no parent directory in file names, followed
                                        // by the console under the editor.
                                        Column {
                                            fileStatusAndProblemsView(ProblemsViewParams(
                                                navigationMode = ProblemsNavigationMode.CurrentFileOnly,
                                                onClose = null,
                                                showParentDirectoryInFilename = false,
                                            ))
                                            consoleView()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Badge box is absolute at the bottom right, 24dp below this box, full width and
                // at zIndex 200 so it draws over the editor.
                if (isFocused) {
                    Box(
                        StyleScope {
                            position = CSSPosition.Absolute
                            right = 0.px
                            bottom = (-24).dp
                            zIndex = 200
                            width = 100.pct
                        }
                    ) {
                        IndexingIndicatorBadge()
                    }
                }
            }
        }
    }
}
