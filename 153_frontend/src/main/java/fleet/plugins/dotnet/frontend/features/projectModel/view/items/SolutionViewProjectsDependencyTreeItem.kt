/*
 * Tree node for a project's dependency group, shown with a fixed projectsDependency icon. It
 * offers a single action that adds a project dependency, in both its context menu and its action
 * list.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.ActionMenuItem
import fleet.compose.theme.components.MenuItem
import fleet.frontend.localPluginScope
import fleet.plugins.dotnet.common.entities.ProjectModelNodeEntity
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionView
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewIcons
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.solutionViewAddProjectDependencyAction
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.Action
import elnovia.model.ActionContext

/**
 * Declared open, so subclasses can override its menus. The icon is passed to the base class once
 * and is not recalculated.
 */
open class SolutionViewProjectsDependencyTreeItem(node: ProjectModelNodeEntity, view: SolutionView, parent: SolutionViewTreeItem?) :
    SolutionViewCommonWithIconTreeItem(node, view, parent, SolutionViewIcons.projectsDependency) {

    @Composable
    override fun ReadScope.contextMenuItems(actionContext: ActionContext): List<MenuItem> {
        val pluginScope = localPluginScope.current
        // listOfNotNull yields an empty menu if ActionMenuItem returns null for the action.
        return listOfNotNull(ActionMenuItem(solutionViewAddProjectDependencyAction(pluginScope), actionContext))
    }

    @Composable
    override fun ElnoviaContext.contextActions(): List<Action> {
        val pluginScope = localPluginScope.current
        // The action list holds the same single factory as the menu, built with the same plugin
        // scope.
        return listOf(solutionViewAddProjectDependencyAction(pluginScope))
    }
}
