/*
 * Supplies the children of an accessibility-tree node by mapping each child of the captured node,
 * in order, to its tree item; the read scope goes unused.
 */
package fleet.frontend.ui.internal.inspector

import elnovia.ReadScope
import elnovia.ui.components.tree.TreeItem
import elnovia.windowManagement.api.AccessibilityNode

internal class UIInspectorTreeItemClosure5(private val accessibilityNode: AccessibilityNode) : (ReadScope) -> List<TreeItem<AccessibilityNode>> {
  override fun invoke(scope: ReadScope): List<TreeItem<AccessibilityNode>> {
    return accessibilityNode.children.map {
      it.treeItem()
    }
  }
}
