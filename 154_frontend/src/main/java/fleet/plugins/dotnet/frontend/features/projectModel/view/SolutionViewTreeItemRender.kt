package fleet.plugins.dotnet.frontend.features.projectModel.view

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.ItemCellColors
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

@Composable
fun SolutionViewTreeItem.render(context: ElnoviaContext, treePath: TreePath, treeItemOpts: TreeItemOpts, colors: ItemCellColors) {
  context.render(treePath, treeItemOpts, colors)
}
