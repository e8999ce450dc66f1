/*
 * Renders a 500 by 500 dp tree view of integer nodes built by a recursive local emitNode function,
 * each node showing an X label and its key in red-bordered text. invoke first defines emitNode,
 * then inside withModifier builds a tree model rooted at node 0 with showRoot and expandRoot set,
 * and passes that model to treeView.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.border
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
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier
import elnovia.ui.components.tree.treeModel
import elnovia.ui.components.tree.treeView
import elnovia.ui.withModifier

internal object TreeTreeViewGalleryClosure1x1 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        // Every node has five children, so the tree is unbounded and expands lazily.
        fun emitNode(key: Int): TreeItem<Int> {
            // The key serves as both item and key, and the content lambda reads it from emitNode's
            // parameter while ignoring its own path and option arguments; node 0's children are
            // keys 1 to 5, each again with children 1 to 5, so keys differ among siblings but
            // repeat across levels.
            return TreeItem(
                item = key,
                expandable = true,

                key = key,
                children = { (1..5).map { emitNode(key = it) } },
                content = { itemPath, itemOpts ->
                    TreeItemDecoration(
                        itemPath,
                        itemOpts,
                        colors = { itemCellColors(it) },
                        modifier = defaultTreeItemDecorationModifier(),
                        label = { UiText("X") },
                        content = { _, _, colors ->
                            UiText(
                                key.toString(),
                                color = colors.text,
                                modifier = Modifier.border(Thickness.regular, Color.Red)
                            )
                        }
                    )
                },
            )
        }

        withModifier(context, Modifier.size(500.dp, 500.dp)) {
            val model = treeModel(emitNode(0), options = TreeViewOptions(showRoot = true, expandRoot = true))
            treeView(model)
        }
    }
}
