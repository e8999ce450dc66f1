/*
 * Projects tree state into the flat list's state, so the list can drive cursor, selection,
 * scrolling and range anchor with tree paths as keys.
 */
package elnovia.ui.components.tree

import elnovia.ClosureContext
import elnovia.model.components.TreeState
import elnovia.ui.components.list.ListState

/**
 * Function object for converting [TreeState] to [ListState].
 */
internal object TreeTreeModelLinearizedStateClosure : (ClosureContext, TreeState) -> ListState {
    /**
     * Copies the four fields one to one, without converting any value.
     */
    override fun invoke(scope: ClosureContext, state: TreeState): ListState =
        ListState(
            cursorKey = state.cursor,
            selection = state.selection,
            scrollCommand = state.scrollCommand,
            multiSelectionAnchorKey = state.multiSelectionAnchor,
        )
}
