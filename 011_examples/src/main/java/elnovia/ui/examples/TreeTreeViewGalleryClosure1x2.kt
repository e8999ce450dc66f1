/*
 * Renders a tree example in a 500 by 500 dp area by handing that size modifier and a separate
 * composable object to withModifier. emitNode builds a TreeItem that uses the given integer as
 * both key and nodeId and always reports having children.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier
import elnovia.ui.withModifier

object TreeTreeViewGalleryClosure1x2 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(example: ElnoviaContext) {
    example.withModifier(Modifier.size(500.dp, 500.dp), TreeTreeViewGalleryClosure1x2x1)
  }

  /**
   * The children list and every decoration part come from separate closure objects; colors are
   * derived from each item's opts, and the content from this node's key.
   */
  internal fun emitNode(key: Int): TreeItem<Int> = TreeItem(
    key = key,
    nodeId = key,
    hasChildren = true,
    children = TreeTreeViewGalleryEmitNodeClosure1x2x1,
  ) { path, opts ->
    TreeItemDecoration(
      path,
      opts,
      colors = TreeTreeViewGalleryEmitNodeClosure1x2x2x1(opts),
      modifier = defaultTreeItemDecorationModifier(),
      label = { TreeTreeViewGalleryEmitNodeClosure1x2x2x2(this as ElnoviaContext) },
      content = TreeTreeViewGalleryEmitNodeClosure1x2x2x3(key),
    )
  }
}
