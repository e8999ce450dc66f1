/*
 * Builds a vertically scrolling notebook inside a boundary. The wrapper, focus binding, cell list,
 * render function and separator go to a closure object that serves as the scroll content. By
 * default, the focus binding is remembered as FocusBinding.unbound with the last cell's id, or
 * with null when the list is empty.
 */
package elnovia.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.compose.foundation.FocusBinding
import fleet.compose.theme.components.horizontalSeparator
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.remember
import elnovia.state
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.ScrollState
import elnovia.ui.core.boundary

/**
 * A vertically scrollable notebook of cells with a customizable cell separator.
 */
@Composable
fun <ID, State> ElnoviaContext.notebook(
    cellStates: List<NotebookCellState<ID, State>>,
    cellFocusBinding: FocusBinding<ID> = remember { FocusBinding.unbound(cellStates.lastOrNull()?.id) },
    scrollState: StateCell<ScrollState> = state { ScrollState.empty() },
    separator: @Composable (ElnoviaContext.(Int) -> Unit) = { _ -> horizontalSeparator(Modifier.fillMaxWidth()) },
    notebookWrapper: @Composable ColumnScope.(@Composable ElnoviaContext.() -> Unit) -> Unit = { it() },
    cellRenderFn: @Composable (ElnoviaContext.(ID, State) -> Unit)
) = boundary {
    // scrollState is passed through as given. Without one, a cell created by state {
    // ScrollState.empty() } is used.
    scroll(
        direction = ScrollDirection.VERTICAL,
        scrollState = scrollState,
        content = NotebookNotebookClosure5x1(notebookWrapper, cellFocusBinding, cellStates, cellRenderFn, separator)
    )
}
