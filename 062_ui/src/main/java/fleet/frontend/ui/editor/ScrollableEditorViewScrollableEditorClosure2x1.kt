/*
 * Assembles the scrollable editor's column content by deriving the pieces it needs and handing
 * them, with two cells, to CellConsumer. It memoizes an optional editor entity from the editor
 * data and remembers a status bar cell. It also remembers one nullable coordinates state for the
 * search and debug panels and a top padding cell that depends on a fixed padding, the density and
 * those coordinates. The same coordinates state object goes to both the padding cell and the
 * content, so both work from one value.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.common.document.EditorEntity
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.ComposeCell
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.density
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.memo
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.InputMethodHandler
import elnovia.ui.core.ScrollState

/**
 * Holds the editor inputs for one column body; the panel views, the status bar data and the input
 * method override may each be null and are forwarded unchanged.
 */
internal class ScrollableEditorViewScrollableEditorClosure2x1(
    private val editorData: State<EditorData>,
    private val statusBarData: State<EditorStatusBarData>?,
    private val isEditorViewFocused: Cell<Boolean>,
    private val verticalScrollState: StateCell<ScrollState>,
    private val horizontalScrollState: StateCell<ScrollState>,
    private val fileStatusAndProblemsView: (@Composable ElnoviaContext.(ProblemsViewParams) -> Unit)?,
    private val editorModel: EditorModel,
    private val overrideInputMethodHandler: InputMethodHandler?,
    private val stickyLinesView: (@Composable ElnoviaContext.(StickyLinesParams) -> Unit)?,
    private val templateChooserView: (@Composable FocusTargetScope.() -> Unit)?,
    private val searchPanelView: (@Composable ElnoviaContext.() -> Unit)?,
    private val runDebugPanelView: (@Composable ElnoviaContext.() -> Unit)?,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // The column scope is cast to ElnoviaContext so memo, rememberCell and CellConsumer can be
        // used; this fails if the scope is not a ElnoviaContext.
        val context = scope as ElnoviaContext
        // Derived through memo from the editor data state; the entity can be null and is passed to
        // the content as it stands.
        val editorEntity: EditorEntity? = context.memo(ScrollableEditorViewScrollableEditorEditorEntityClosure2x1x1(editorData))

        // Combines the optional status bar data with the focus cell, so the status bar cell can
        // follow focus changes.
        val statusBarCell = context.rememberCell(
            ScrollableEditorViewScrollableEditorStatusBarCellClosure2x1x1(statusBarData, isEditorViewFocused)
        )
        // Remembered coordinates of the search and debug panels, initially null
        val searchAndDebugPanelsCoordinates = context.remember { mutableStateOf<LayoutCoordinates?>(null) }
        // The same base padding feeds the total padding cell and the content, so the two agree on
        // the 12 dp starting value.
        val paddingTop = 12.dp
        // A second cast: the scope must also be a ReadScope, or this line throws.
        val currentDensity = (scope as ReadScope).density
        // Built from the base padding, the current density and the shared panel coordinates state,
        // so it can account for the panels' measured position.
        val totalPaddingTop: ComposeCell<Dp> = context.rememberCell(
            ScrollableEditorViewScrollableEditorTotalPaddingTopClosure2x1x1(
                paddingTop,
                currentDensity,
                searchAndDebugPanelsCoordinates
            )
        )

        // Runs the content with the status bar and padding cells; the original column scope is
        // passed last.
        context.CellConsumer(
            statusBarCell,
            totalPaddingTop,
            ScrollableEditorViewScrollableEditorClosure2x1x1(
                editorData,
                searchAndDebugPanelsCoordinates,
                verticalScrollState,
                paddingTop,
                horizontalScrollState,
                fileStatusAndProblemsView,
                editorEntity,
                editorModel,
                overrideInputMethodHandler,
                stickyLinesView,
                templateChooserView,
                searchPanelView,
                runDebugPanelView,
                scope
            )
        )
    }
}
