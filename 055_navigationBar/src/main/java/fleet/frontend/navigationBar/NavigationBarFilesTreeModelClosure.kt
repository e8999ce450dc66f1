package fleet.frontend.navigationBar

import kotlinx.collections.immutable.persistentHashSetOf
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeState

/** The first state of the popup's tree: the cursor and the selection on the entry the bar shows. */
internal class NavigationBarFilesTreeModelClosure(private val selectedTreeItemPath: TreePath) : () -> TreeState {
  override fun invoke(): TreeState =
    TreeState(
      cursor = selectedTreeItemPath,
      selection = persistentHashSetOf(selectedTreeItemPath),
      multiSelectionAnchor = selectedTreeItemPath,
    )
}
