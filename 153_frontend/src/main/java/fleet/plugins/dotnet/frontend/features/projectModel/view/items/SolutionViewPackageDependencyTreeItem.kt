/*
 * A solution tree item for one package dependency node, drawn with the packageDependency icon. It
 * offers adding and removing package dependencies. The context menu and the context action list
 * hold the same two actions in the same order, and both are built from the plugin scope read from
 * the composition local.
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
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.solutionViewRemovePackageDependencyAction

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.Action
import elnovia.model.ActionContext

/**
 * Declared open, so subclasses may replace the menu or the action list while keeping the icon.
 */
open class SolutionViewPackageDependencyTreeItem(
  node: ProjectModelNodeEntity,
  view: SolutionView,
  parent: SolutionViewTreeItem?,
) : SolutionViewCommonWithIconTreeItem(node, view, parent, SolutionViewIcons.packageDependency) {
  @Composable
  override fun ReadScope.contextMenuItems(actionContext: ActionContext): List<MenuItem> {
    val pluginScope = localPluginScope.current
    // Add comes before remove, matching contextActions below. Changing one list without the other
    // makes the menu and the action list differ.
    return listOfNotNull(
      ActionMenuItem(action = solutionViewAddPackageDependencyAction(pluginScope = pluginScope), actionContext = actionContext),
      ActionMenuItem(action = solutionViewRemovePackageDependencyAction(pluginScope = pluginScope), actionContext = actionContext))
  }

  @Composable
  override fun ElnoviaContext.contextActions(): List<Action> {
    // Both actions are built from the one scope read here, so they share the same plugin scope
    // within a composition.
    val pluginScope = localPluginScope.current
    return listOf(solutionViewAddPackageDependencyAction(pluginScope = pluginScope),
                  solutionViewRemovePackageDependencyAction(pluginScope = pluginScope))
  }
}
