package fleet.frontend.ui.internal.inspector

import elnovia.ReadScope
import elnovia.ui.components.tree.TreeItem

/**
 * The children of a test-tree row: the items of a Path's children, none for a Data leaf.
 */
internal class TestTreeTreeItemClosure(private val treeNode: TestTreeNode) : (ReadScope) -> List<TreeItem<TestTreeNode>> {
  override fun invoke(scope: ReadScope): List<TreeItem<TestTreeNode>> =
    if (treeNode is TestTreeNode.Path) treeNode.children.map { it.treeItem() } else emptyList()
}
