/*
 * Renders a tree view with indent guides turned off, rooted at the node
 * TreeTreeViewGalleryClosure1x2.emitNode returns for key 0, and builds the model before handing it
 * to treeView.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.treeModel
import elnovia.ui.components.tree.treeView

internal object TreeTreeViewGalleryClosure1x2x1 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        val model = context.treeModel(TreeTreeViewGalleryClosure1x2.emitNode(0), options = TreeViewOptions(showIndentGuides = false))
        context.treeView(model)
    }
}
