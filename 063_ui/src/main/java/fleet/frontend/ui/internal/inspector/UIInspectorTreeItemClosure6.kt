/*
 * Draws one row of the accessibility-tree inspector. The row is a tree-item decoration holding a
 * single text line built from the captured node's role, window-relative bounds and name. Each of
 * these falls back to a placeholder when it is absent.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.itemCellColors
import kotlin.math.roundToInt
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier
import elnovia.windowManagement.api.AccessibilityNode
import elnovia.windowManagement.extensions.name
import elnovia.windowManagement.extensions.relativePosition
import elnovia.windowManagement.extensions.role

/**
 * The node is fixed when the closure is built, and each invoke reads its role, name and position
 * again.
 */
internal class UIInspectorTreeItemClosure6(
    val thisTreeItem: AccessibilityNode,
) : @Composable (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
    @Composable
    override fun invoke(
        treeItem: ElnoviaContext,
        path: TreePath,
        opts: TreeItemOpts,
    ) {
        // Row colors come from itemCellColors for the decoration's state, and the label uses their
        // text color.
        treeItem.TreeItemDecoration(
            path,
            opts,
            { itemCellColors(it) },
            modifier = treeItem.defaultTreeItemDecorationModifier(),
        ) { _, _, colors ->
            val roleString = thisTreeItem.role ?: "-"
            val name = thisTreeItem.name ?: "<noname>"
            // Bounds relative to the window, rounded to whole pixels.
            val rectString = thisTreeItem.relativePosition(1.0)?.let { rect -> "(${rect.left.roundToInt()}, ${rect.top.roundToInt()}, ${rect.width.roundToInt()}, ${rect.height.roundToInt()})" } ?: "<unknown rect>"
            // For example, role Button, bounds left 10.4, top 20.6, width 100, height 30, and no
            // name give "[Button] (10, 21, 100, 30) - <noname>".
            UiText("[$roleString] $rectString - $name", colors.text)
        }
    }

}
