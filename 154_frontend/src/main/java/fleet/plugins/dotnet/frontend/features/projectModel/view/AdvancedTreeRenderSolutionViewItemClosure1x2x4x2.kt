/*
 * Renders one solution tree row's content inside a modifier scope that also marks it for tests.
 * The item draws itself with the given path and options, using cell colors derived from those same
 * options.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import androidx.compose.runtime.Composable

import androidx.compose.ui.Modifier
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.markTestSubtree
import fleet.compose.theme.testData
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.core.focusNode
import elnovia.ui.withModifier

internal class AdvancedTreeRenderSolutionViewItemClosure1x2x4x2(
    private val solutionViewTreeItem: SolutionViewTreeItem,
    private val path: TreePath,
    private val adjustedTreeItemOpts: TreeItemOpts
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(withRightMouseInput: ElnoviaContext) {
        // The subtree tag joins the item's runtime class simple name and its name with a colon, so
        // a class Foo with name "App" gives "Foo:App". The focus node is attached under the
        // solution-node test key.
        withRightMouseInput.withModifier(
            Modifier.markTestSubtree(solutionViewTreeItem::class.java.simpleName + ":" + solutionViewTreeItem.name).testData(SolutionViewTreeTestDataKeys.solutionNodeKey, withRightMouseInput.focusNode)
        ) {
            solutionViewTreeItem.render(it, path, adjustedTreeItemOpts, itemCellColors(adjustedTreeItemOpts))
        }
    }
}
