/*
 * A solution tree item for the node that groups package dependencies, drawn with the
 * packagesDependency icon. Unlike SolutionViewPackageDependencyTreeItem, it offers no remove
 * action. Adding a package dependency is its only context menu entry and its only context action.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.ActionMenuItem
import fleet.compose.theme.components.MenuItem
import fleet.frontend.localPluginScope
import fleet.plugins.dotnet.common.entities.ProjectModelNodeEntity
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionView
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewIcons
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.solutionViewAddPackageDependencyAction

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.Action
import elnovia.model.ActionContext

open class SolutionViewPackagesDependencyTreeItem(
  node: ProjectModelNodeEntity,
  view: SolutionView,
  parent: SolutionViewTreeItem?,
) : SolutionViewCommonWithIconTreeItem(node, view, parent, SolutionViewIcons.packagesDependency) {
  @Composable
  override fun ReadScope.contextMenuItems(actionContext: ActionContext): List<MenuItem> {
    // The plugin scope is read inline from the composition local. The menu therefore always has
    // exactly one entry.
    return listOfNotNull(ActionMenuItem(action = solutionViewAddPackageDependencyAction(pluginScope = localPluginScope.current),
                                        actionContext = actionContext))
  }

  @Composable
  override fun ElnoviaContext.contextActions(): List<Action> {
    // A new action instance is built on each call. It mirrors the single menu entry above.
    return listOf(solutionViewAddPackageDependencyAction(pluginScope = localPluginScope.current))
  }
}
