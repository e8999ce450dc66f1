/*
 * Stacks cells in a Column, calling the stored render function for each one inside an id-keyed
 * scope and a boundary, with separator calls placed between neighbours.
 */
package elnovia.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.compose.foundation.focusBindingGroup
import elnovia.ElnoviaContext
import elnovia.scope
import elnovia.ui.core.boundary
import elnovia.ui.withModifier

/**
 * Renders the cells in a column, each in its own scope keyed by the cell id,
 * with a separator between neighbouring cells.
 */
internal class NotebookNotebookClosure5x1x1x1x1<ID, State>(
    private val cellStates: List<NotebookCellState<ID, State>>,
    private val cellRenderFn: @Composable (ElnoviaContext.(ID, State) -> Unit),
    private val separator: @Composable (ElnoviaContext.(Int) -> Unit)
) : @Composable (ElnoviaContext) -> Unit {

    @Composable
    override fun invoke(context: ElnoviaContext) {
        Column {
            // idx is the list position and serves only the separator check and its argument. The
            // cell's id, not idx, keys the scope and the focus group.
            cellStates.forEachIndexed { idx, (id, state) ->
                context.scope(id) {
                    boundary {
                        // The focus binding group carries the same id as the scope, so each cell's
                        // focus group matches its id.
                        withModifier(
                            modifier = Modifier.focusBindingGroup(id),
                            content = { cellRenderFn(id, state) }
                        )
                    }
                }
                // With three cells lastIndex is 2, so the separator runs for idx 0 and 1 only. A
                // single cell or an empty list gets none.
                if (idx != cellStates.lastIndex) {
                    context.separator(idx)
                }
            }
        }
    }
}
