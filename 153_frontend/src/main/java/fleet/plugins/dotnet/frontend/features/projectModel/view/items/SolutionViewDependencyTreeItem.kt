/*
 * Shows dependency nodes in the solution tree with the dependency icon. It offers two actions, add
 * a project dependency and add a package dependency, both as context-menu entries and as context
 * actions. Both lists are built from the plugin scope read from the current composition.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.ActionMenuItem
import fleet.compose.theme.components.MenuItem
import fleet.frontend.localPluginScope
import fleet.kernel.plugins.PluginScope
import fleet.plugins.dotnet.common.entities.ProjectModelNodeEntity
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionView
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewIcons
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.solutionViewAddPackageDependencyAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.solutionViewAddProjectDependencyAction
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.Action
import elnovia.model.ActionContext

class SolutionViewDependencyTreeItem(
  node: ProjectModelNodeEntity,
  view: SolutionView,
  parent: SolutionViewTreeItem?
) : SolutionViewCommonWithIconTreeItem(node, view, parent, SolutionViewIcons.dependency) {

  @Composable
  override fun ReadScope.contextMenuItems(actionContext: ActionContext): List<MenuItem> {
    // Reading the composition local requires a composable call, which is why these overrides are
    // annotated @Composable.
    val pluginScope: PluginScope = localPluginScope.current
    // List order sets the menu order, with the project dependency entry above the package
    // dependency entry.
    return listOfNotNull(
      ActionMenuItem(solutionViewAddProjectDependencyAction(pluginScope), actionContext),
      ActionMenuItem(solutionViewAddPackageDependencyAction(pluginScope), actionContext))
  }

  @Composable
  override fun ElnoviaContext.contextActions(): List<Action> {
    // The same two actions are built again on each call, in the same order as the menu.
    val pluginScope: PluginScope = localPluginScope.current
    return listOf(
      solutionViewAddProjectDependencyAction(pluginScope),
      solutionViewAddPackageDependencyAction(pluginScope))
  }

}
