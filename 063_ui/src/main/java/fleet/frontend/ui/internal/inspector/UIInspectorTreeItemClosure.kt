package fleet.frontend.ui.internal.inspector

import elnovia.ReadScope
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.core.FocusNode

/**
 * The children of a focus-tree row, read anew each time; without transparent nodes their
 * selectable descendants stand in their place.
 */
internal class UIInspectorTreeItemClosure(
    private val showTransparentNodes: Boolean,
    private val focusNode: FocusNode,
    private val autoExpandFocusedNodes: Boolean,
) : (ReadScope) -> List<TreeItem<FocusNode>> {
  override fun invoke(scope: ReadScope): List<TreeItem<FocusNode>> {
    val childrenList = if (showTransparentNodes) focusNode.children else focusNode.selectableChildrenAndData()
    return childrenList.map {
      it.treeItem(showTransparentNodes, autoExpandFocusedNodes)
    }
  }
}
