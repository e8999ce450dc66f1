/*
 * Contract every solution-view node fulfils: identity (name, key, view, parent), tree shape
 * (children, expand, isExpandable) and composable rendering, menu and actions. The optional
 * capability interfaces beside it extend this one.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import androidx.compose.runtime.Composable

import fleet.api.SolutionViewItemKey
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.MenuItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionView

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemOpts

interface SolutionViewTreeItem {
  val name: String
  val view: SolutionView
  val key: SolutionViewItemKey
  val parent: SolutionViewTreeItem?
  fun children(): List<TreeItem<SolutionViewTreeItem>>
  fun expand()
  val isExpandable: Boolean

  @Composable
  fun ElnoviaContext.render(treePath: TreePath,
                          treeItemOpts: TreeItemOpts,
                          colors: ItemCellColors)

  @Composable
  fun ReadScope.contextMenuItems(actionContext: ActionContext): List<MenuItem>

  @Composable
  fun ElnoviaContext.contextActions(): List<Action>

  /**
   * Selecting and confirming default to doing nothing. Only select suspends, so it may wait on
   * async work.
   */
  suspend fun select(actionContext: ActionContext) {}
  fun confirm(actionContext: ActionContext) {}
}
