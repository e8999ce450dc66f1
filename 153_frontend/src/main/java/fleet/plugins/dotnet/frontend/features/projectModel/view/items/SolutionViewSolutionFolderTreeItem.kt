/*
 * Represents a solution folder in the solution tree, with a fixed solutionFolder icon and rename
 * and delete support. Two composable methods build its context menu and its flat action list.
 * Unlike the project item, it implements no drag-and-drop interface, so it defines no accept or
 * moveInside. The menu mixes entries looked up by DotnetActionId with entries built from action
 * factories, using the plugin scope read from composition.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import androidx.compose.runtime.Composable
import fleet.api.FileAddress
import fleet.compose.theme.components.ActionMenuItem
import fleet.compose.theme.components.MenuItem
import fleet.frontend.localPluginScope
import fleet.frontend.filetree.extension.internal.filesTreeExtensionMenuItems
import fleet.frontend.ui.components.ActionMenuItem
import fleet.plugins.dotnet.common.entities.ProjectModelNodeEntity
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionView
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewIcons
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.DotnetActionId
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.addExistingProjectContextAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.deleteDotnetProjectAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.newSolutionFolderContextAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.pathActions
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.solutionViewRenameItemAction
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ThemeKey

internal class SolutionViewSolutionFolderTreeItem(
    node: ProjectModelNodeEntity,
    view: SolutionView,
    parent: SolutionViewTreeItem?,
    override val address: FileAddress
) : SolutionViewCommonTreeItemWithRename(node, view, parent, address),
    SolutionViewTreeItemWithCustomIcon,
    SolutionViewTreeItemWithDelete,
    SolutionViewTreeItemWithLocation {
    /**
     * Every solution folder shares this one icon, whatever its name.
     */
    override val icon = SolutionViewIcons.solutionFolder
    /**
     * newName is ignored, so renaming a solution folder keeps the same folder icon.
     */
    override fun calculateIcon(newName: String): ThemeKey<String> = icon

    @Composable
    override fun ReadScope.contextMenuItems(actionContext: ActionContext): List<MenuItem> {
        // The plugin scope is read from composition here and used only for the rename and delete
        // factories below.
        val pluginScope = localPluginScope.current
        // The first three entries and run tests are looked up by DotnetActionId with this item
        // passed in; rename and delete are built from factories. The groups are creation, tests,
        // path plus rename and delete, then extension items, split by MenuItem.Separator.
        // listOfNotNull removes any null entry.
        return listOfNotNull(
            ActionMenuItem(this, DotnetActionId.NewProject.id, actionContext),
            ActionMenuItem(this, DotnetActionId.NewSolutionFolder.id, actionContext),
            ActionMenuItem(this, DotnetActionId.AddExistingProject.id, actionContext)
        ) +
                MenuItem.Separator +
                listOfNotNull(
                    ActionMenuItem(this, DotnetActionId.RunTests.id, actionContext)
                ) +
                MenuItem.Separator +
                pathActions(this, actionContext) +
                listOfNotNull(
                    ActionMenuItem(this, solutionViewRenameItemAction(pluginScope), actionContext)
                ) +
                listOfNotNull(
                    ActionMenuItem(this, deleteDotnetProjectAction(pluginScope), actionContext)
                ) +
                MenuItem.Separator +
                (filesTreeExtensionMenuItems(this, actionContext))
    }

    @Composable
    override fun ElnoviaContext.contextActions(): List<Action> {
        val pluginScope = localPluginScope.current
        // This list carries rename, delete, new solution folder and add existing project. New
        // project and run tests are reachable only from the context menu.
        return listOf(
            solutionViewRenameItemAction(pluginScope),
            deleteDotnetProjectAction(pluginScope),
            newSolutionFolderContextAction(pluginScope),
            addExistingProjectContextAction(pluginScope)
        )
    }
}
