/*
 * Returns the nodes with keys 1 to 5 from SearchTreeExample.emitNode and ignores the ReadScope
 * argument.
 */
package elnovia.ui.examples

import elnovia.ReadScope
import elnovia.ui.components.tree.TreeItem

object TreeTreeViewGalleryEmitNodeClosure1x4x1 : (ReadScope) -> List<TreeItem<Int>> {
  override fun invoke(treeItem: ReadScope): List<TreeItem<Int>> {
    return (1..5).map { SearchTreeExample.emitNode(it) }
  }

}
