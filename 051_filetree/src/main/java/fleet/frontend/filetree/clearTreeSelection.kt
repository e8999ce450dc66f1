package fleet.frontend.filetree

import elnovia.model.components.TreeState
import kotlinx.collections.immutable.persistentHashSetOf

/**
 * Leaves the tree with nothing selected: no selected rows, no cursor and no anchor for extending a
 * selection; expansions and scrolling stay as they are.
 */
internal val clearTreeSelection: (TreeState) -> TreeState = { state ->
  state.copy(cursor = null, selection = persistentHashSetOf(), multiSelectionAnchor = null)
}
