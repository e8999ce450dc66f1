/*
 * Writes the list's state back into the tree state, reversing the tree-to-list mapping; copy keeps
 * every other field of the current tree state unchanged.
 */
package elnovia.ui.components.tree

import kotlinx.collections.immutable.PersistentSet
import elnovia.model.components.TreePath
import elnovia.model.components.TreeState
import elnovia.ui.components.list.ListState

/**
 * Function object for converting [ListState] back to [TreeState].
 */
internal object TreeTreeModelLinearizedStateClosure2 : (TreeState, ListState) -> TreeState {
    /**
     * Assumes the list keys are TreePath values: a cursor or anchor of another type throws
     * ClassCastException, while the set cast goes unchecked at runtime.
     */
    override fun invoke(current: TreeState, listState: ListState): TreeState =
        current.copy(
            cursor = listState.cursorKey as TreePath?,
            selection = listState.selection as PersistentSet<TreePath>,
            scrollCommand = listState.scrollCommand,
            multiSelectionAnchor = listState.multiSelectionAnchorKey as TreePath?,
        )
}
