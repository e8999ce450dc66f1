/*
 * Tree item for a dependency node in the solution view, drawn with the dependency icon. Its
 * context menu and its context actions offer the same two actions, adding a project dependency and
 * adding a package dependency. Both are built from the plugin scope read from the current
 * composition.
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

internal class SolutionViewDependencyTreeItem(node: ProjectModelNodeEntity,
                                              view: SolutionView,
                                              parent: SolutionViewTreeItem?)
  : SolutionViewCommonWithIconTreeItem(node, view, parent, SolutionViewIcons.dependency)
{
  /**
   * Must run inside composition, because it reads the local plugin scope.
   */
  @Composable
  override fun ReadScope.contextMenuItems(actionContext: ActionContext): List<MenuItem> {
    // Each call builds fresh action objects from this scope.
    val pluginScope: PluginScope = localPluginScope.current
    // Neither ActionMenuItem here can be null, so both entries stay, project before package.
    return listOfNotNull(
      ActionMenuItem(solutionViewAddProjectDependencyAction(pluginScope), actionContext),
      ActionMenuItem(solutionViewAddPackageDependencyAction(pluginScope), actionContext)
    )
  }

  @Composable
  override fun ElnoviaContext.contextActions(): List<Action> {
    val pluginScope: PluginScope = localPluginScope.current
    // Same two actions in the same order as the menu, returned as plain actions without an action
    // context.
    return listOf(solutionViewAddProjectDependencyAction(pluginScope), solutionViewAddPackageDependencyAction(pluginScope))
  }
}
