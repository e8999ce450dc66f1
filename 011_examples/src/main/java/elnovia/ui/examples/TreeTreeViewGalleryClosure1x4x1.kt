/*
 * Shows a tree rooted at SearchTreeExample's node 0 with default speed search enabled through
 * TreeViewOptions; the context parameter, named withModifier, is the receiver for both treeModel
 * and treeView.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.treeModel
import elnovia.ui.components.tree.treeView

object TreeTreeViewGalleryClosure1x4x1 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withModifier: ElnoviaContext) {
    withModifier.treeView(
      withModifier.treeModel(
        SearchTreeExample.emitNode(0),
        TreeViewOptions(
          speedSearch = SpeedSearchOptions.Default(),
        )
      )
    )

  }
}
