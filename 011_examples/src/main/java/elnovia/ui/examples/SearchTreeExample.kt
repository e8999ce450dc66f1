package elnovia.ui.examples

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier

/**
 * The tree of the speed search example: every node has children keyed 1 to 5, and speed search
 * matches a node by its key.
 */
object SearchTreeExample {
  fun emitNode(key: Int): TreeItem<Int> = TreeItem(
    key = key,
    nodeId = key,
    hasChildren = true,
    children = TreeTreeViewGalleryEmitNodeClosure1x4x1,
    textToMatch = key.toString(),
  ) { path, opts ->
    TreeItemDecoration(
      path,
      opts,
      modifier = defaultTreeItemDecorationModifier(),
    ) { _, _, colors ->
      (this as? ElnoviaContext ?: ElnoviaContext.Root).UiText(key.toString(), color = colors.text)
    }
  }
}
