/*
 * Supplies the children of a layout-tree node by mapping each child of the captured node, in
 * order, to its tree item; the read scope goes unused.
 */
package fleet.frontend.ui.internal.inspector

import elnovia.ReadScope
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.core.LayoutNode

internal class UIInspectorTreeItemClosure3(private val layoutNode: LayoutNode) : (ReadScope) -> List<TreeItem<LayoutNode>> {
  override fun invoke(scope: ReadScope): List<TreeItem<LayoutNode>> {
    return layoutNode.children.map {
      it.treeItem()
    }
  }
}
