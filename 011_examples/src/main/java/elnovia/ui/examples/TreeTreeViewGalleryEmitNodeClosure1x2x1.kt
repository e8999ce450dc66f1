/*
 * Produces a node's children as five items from TreeTreeViewGalleryClosure1x2.emitNode for keys 1
 * through 5, ignoring the read scope.
 */
package elnovia.ui.examples

import elnovia.ReadScope
import elnovia.ui.components.tree.TreeItem

internal object TreeTreeViewGalleryEmitNodeClosure1x2x1 : (ReadScope) -> List<TreeItem<Int>> {
    override fun invoke(scope: ReadScope): List<TreeItem<Int>> {
        return (1..5).map { TreeTreeViewGalleryClosure1x2.emitNode(key = it) }
    }
}
