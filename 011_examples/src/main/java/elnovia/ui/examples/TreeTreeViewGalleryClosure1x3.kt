/*
 * Shows a tree with no depth limit in a 500 by 500 dp area, with treeView drawing a model rooted
 * at node 0. Every node claims children, and its children lambda yields new nodes with keys 1 to
 * 5, so keys repeat at every level. Nodes are created only when that lambda is called.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.itemCellColors
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier
import elnovia.ui.components.tree.treeModel
import elnovia.ui.components.tree.treeView
import elnovia.ui.withModifier

object TreeTreeViewGalleryClosure1x3 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(example: ElnoviaContext) {
    withModifier(example, Modifier.size(500.dp, 500.dp)) {
      // The root key 0 is even, so the root gets the taller cell.
      treeView(treeModel(emitNode(0)))
    }
  }

  /**
   * For key 2 the unnamed third argument is true and the content cell is 40 dp tall; for key 3 it
   * is false and 20 dp. Each label is the fixed text X, while the key shows in a red-bordered
   * cell.
   */
  private fun emitNode(key: Int): TreeItem<Int> = TreeItem(
    key = key,
    nodeId = key,
    key % 2 == 0,
    hasChildren = true,
    children = { (1..5).map { emitNode(it) } },
  ) { path, opts ->

    TreeItemDecoration(
      path,
      opts,
      colors = { itemCellColors(it) },
      modifier = defaultTreeItemDecorationModifier(),
      label = { UiText("X") },
    ) { _, _, _ ->
      (this as ElnoviaContext).UiText(
        text = key.toString(),
        modifier = Modifier
          .border(Thickness.regular, Color.Red)
          .height(if (key % 2 == 0) 40.dp else 20.dp)
      )
    }

  }

}
