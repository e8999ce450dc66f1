/*
 * Composes one test tree cell. It decorates the item at the given tree path using item-cell colors
 * and the default decoration modifier. Inside that decoration, the node's renderer draws the test
 * node. Right clicks are caught around the decoration so that the menu origin state records the
 * click point.
 */
package fleet.frontend.run.impl.test.view

import androidx.compose.runtime.Composable

import fleet.common.run.api.test.TestNodeEntity
import fleet.compose.theme.components.MenuOrigin
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.density
import fleet.frontend.run.impl.test.renderer
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier
import elnovia.ui.components.withRightMouseInput

internal class TestTreeViewToTreeItemTreeCellLayoutBuilderClosure3x2x4x1(
    private val menuOriginState: StateCell<MenuOrigin>,
    private val path: TreePath,
    private val opts: TreeItemOpts,
    private val node: TestNodeEntity
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        // Density is read during composition so that the click callback can convert the press
        // position from pixels to dp.
        val density = context.density
        context.withRightMouseInput(onRightMouseClick = { press ->
            // Remember where the right click happened so the context menu opens there
            menuOriginState.update { MenuOrigin.MouseClickPoint(density.run { press.position.toDpOffset() }) }
        }) {
            TreeItemDecoration(
                path,
                opts,
                { itemOpts -> itemCellColors(itemOpts) },
                modifier = defaultTreeItemDecorationModifier()
            ) { _, itemOpts, itemColors ->
                with(node.renderer()) {
                    renderTestTreeNode(itemColors, itemOpts, node)
                }
            }
        }
    }
}
