/*
 * Draws an editor body and, below it, an optional bar row. The class is a composable function
 * object. Its constructor captures the editor data, the scroll states, the optional slot
 * composables and the enclosing ColumnScope. Each invoke receives the context, the status bar
 * state and the total top padding. From these it derives bar flags and remembers focus and gutter
 * state across recompositions. It passes all of this to a nested closure inside boundary, then may
 * add a 28 dp row that shares the same focus requester.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.common.document.EditorEntity

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.InputMethodHandler
import elnovia.ui.core.ScrollState
import elnovia.ui.core.boundary

/**
 * Holds the inputs that do not vary per invocation; each one, including column, is forwarded
 * unchanged to the nested editor closure.
 */
internal class ScrollableEditorViewScrollableEditorClosure2x1x1(
    private val editorData: State<EditorData>,
    private val searchAndDebugPanelsCoordinates: MutableState<LayoutCoordinates?>,
    private val verticalScrollState: StateCell<ScrollState>,
    private val paddingTop: Dp,
    private val horizontalScrollState: StateCell<ScrollState>,
    private val fileStatusAndProblemsView: (@Composable ElnoviaContext.(ProblemsViewParams) -> Unit)?,
    private val editorEntity: EditorEntity?,
    private val editorModel: EditorModel,
    private val overrideInputMethodHandler: InputMethodHandler?,
    private val stickyLinesView: (@Composable ElnoviaContext.(StickyLinesParams) -> Unit)?,
    private val templateChooserView: (@Composable FocusTargetScope.() -> Unit)?,
    private val searchPanelView: (@Composable ElnoviaContext.() -> Unit)?,
    private val runDebugPanelView: (@Composable ElnoviaContext.() -> Unit)?,
    private val column: ColumnScope,
) : @Composable (ElnoviaContext, State<EditorStatusBarData?>, State<Dp>) -> Unit {

    @Composable

    override fun invoke(
        cellConsumer: ElnoviaContext,
        statusBar: State<EditorStatusBarData?>,
        totalPaddingTop: State<Dp>,
    ) {
        // Makes the context the receiver, so memo and boundary below are called against it.
        with(cellConsumer) {
            // Both flags come from the same statusBar state and are used twice: the nested editor
            // closure receives them and the bottom-row condition reads them.
            val isNavigationBarEnabled = memo(ScrollableEditorViewScrollableEditorIsNavigationBarEnabledClosure2x1x1x1(statusBar))
            val isStatusBarEnabled = memo(ScrollableEditorViewScrollableEditorIsStatusBarEnabledClosure2x1x1x1(statusBar))

            // One requester per composition, shared by the editor closure and the bar row content
            // so both refer to the same focus target.
            val editorFocusRequester = remember { FocusRequester() }

            // Starts as null, meaning no focus state has been recorded yet.
            val editorFocusState = remember { mutableStateOf<FocusState?>(null) }

            // Starts as null; the nested closure gets the mutable state itself, not a snapshot.
            val gutterLayoutState = remember { mutableStateOf<GutterLayout?>(null) }

            // The editor content is composed before the bar row, so the row follows it in emission
            // order.
            boundary(
                ScrollableEditorViewScrollableEditorClosure2x1x1x1(
                    editorData,
                    searchAndDebugPanelsCoordinates,
                    verticalScrollState,
                    isNavigationBarEnabled,
                    isStatusBarEnabled,
                    paddingTop,
                    horizontalScrollState,
                    fileStatusAndProblemsView,
                    editorEntity,
                    editorFocusRequester,
                    editorFocusState,
                    totalPaddingTop,
                    gutterLayoutState,
                    editorModel,
                    overrideInputMethodHandler,
                    stickyLinesView,
                    templateChooserView,
                    searchPanelView,
                    runDebugPanelView,
                    column,
                )
            )

            // A third flag from statusBar gates the row as well; for example, showBars true with
            // both bar flags false still shows no row.
            val showBars = memo(ScrollableEditorViewScrollableEditorClosure2x1x1x2(statusBar))
            // Bottom row is shown only when at least one of the status or navigation bars is enabled
            if (showBars && (isStatusBarEnabled || isNavigationBarEnabled)) {
                // Fixed 28 dp height with children centered vertically; the content receives
                // statusBar and the shared focus requester.
                Row(
                    modifier = Modifier.height(28.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    content = ScrollableEditorViewScrollableEditorClosure2x1x1x3(statusBar, editorFocusRequester),
                )
            }
        }
    }
}
