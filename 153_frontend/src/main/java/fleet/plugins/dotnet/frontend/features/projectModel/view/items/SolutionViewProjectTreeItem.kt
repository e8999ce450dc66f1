/*
 * Represents a .NET project node in the solution tree and supplies its icon, drag-and-drop rules
 * and menus. The icon is fixed at construction from the project type, and renaming never changes
 * it. Dropped project files and folders are accepted and handed to regularMove with this item as
 * the target. Two composable methods build the item's right-click menu and a separate flat action
 * list. Both read the plugin scope from composition and pass it to each action factory.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import androidx.compose.runtime.Composable
import fleet.api.FileAddress
import fleet.compose.theme.components.ActionMenuItem
import fleet.compose.theme.components.MenuItem
import fleet.frontend.localPluginScope
import fleet.frontend.filetree.extension.internal.filesTreeExtensionMenuItems
import fleet.frontend.ui.components.ActionMenuItem
import fleet.plugins.dotnet.common.api.FleetDotnetProjectType
import fleet.plugins.dotnet.common.entities.ProjectModelNodeEntity
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionView
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewIcons
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.DotnetActionId
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.buildProjectContextAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.deleteDotnetProjectAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.newFileContextAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.newFolderContextAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.newItemsActions
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.pasteFileAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.pathActions
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.reloadProjectAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.reloadProjectActionWithDiagnostic
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.showActions
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.solutionViewRenameItemAction
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ThemeKey

/**
 * projectType is only read here to pick the icon. address overrides the base member and is
 * supplied by the caller.
 */
internal class SolutionViewProjectTreeItem(
    node: ProjectModelNodeEntity,
    view: SolutionView,
    parent: SolutionViewTreeItem?,
    override val address: FileAddress,
    val projectType: FleetDotnetProjectType
) : SolutionViewCommonTreeItemWithRename(
    node, view, parent, address
), SolutionViewTreeItemWithLocation,
   SolutionViewTreeItemWithCustomIcon,
   SolutionViewTreeItemWithDelete,
   SolutionViewTreeItemWithDnD {

    /**
     * C# projects get csProject. Every other FleetDotnetProjectType falls back to the generic
     * projectFolder icon.
     */
    override val icon = if (projectType == FleetDotnetProjectType.Csharp) SolutionViewIcons.csProject else SolutionViewIcons.projectFolder
    /**
     * newName is ignored, so a rename preview shows the same icon as the current one.
     */
    override fun calculateIcon(newName: String): ThemeKey<String> = icon

    /**
     * Only project file and project folder items may be dropped onto a project. Other projects,
     * solution folders and any other drag item are refused.
     */
    override fun accept(item: SolutionViewTreeItemWithDnD): Boolean {
        return item is SolutionViewProjectFileTreeItem || item is SolutionViewProjectFolderTreeItem
    }

    /**
     * cut is passed straight through to regularMove, which receives both this item and its node as
     * the drop destination.
     */
    override suspend fun moveInside(context: ActionContext, items: List<SolutionViewTreeItemWithDnD>, cut: Boolean) {
        regularMove(context, this, node, items, cut)
    }

    @Composable
    override fun ReadScope.contextMenuItems(actionContext: ActionContext): List<MenuItem> {
        // This is read inside a @Composable function because localPluginScope is a composition
        // local. The same scope is given to each action factory below.
        val pluginScope = localPluginScope.current
        // The groups are new-item actions; then build, reload, reload with diagnostics and run
        // tests; then show actions; then path, paste, rename and delete; then file-tree extension
        // items. A separator sits between groups. listOfNotNull drops any ActionMenuItem that
        // comes back null, so an absent action leaves no empty slot.
        return newItemsActions(actionContext) +
                MenuItem.Separator +
               listOfNotNull(
                   ActionMenuItem(buildProjectContextAction(pluginScope), actionContext),
                   ActionMenuItem(reloadProjectAction(pluginScope), actionContext),
                   ActionMenuItem(reloadProjectActionWithDiagnostic(pluginScope), actionContext),
                   ActionMenuItem(this, DotnetActionId.RunTests.id, actionContext),
               ) +
               MenuItem.Separator +
                showActions(actionContext) +
                MenuItem.Separator +
                pathActions(actionContext) +
                listOfNotNull(
                    ActionMenuItem(pasteFileAction(pluginScope), actionContext),
                    ActionMenuItem(solutionViewRenameItemAction(pluginScope), actionContext)
                ) +
                listOfNotNull(
                    ActionMenuItem(deleteDotnetProjectAction(pluginScope), actionContext)
                ) +
                MenuItem.Separator +
                (filesTreeExtensionMenuItems(actionContext))
    }

    @Composable
    override fun ElnoviaContext.contextActions(): List<Action> {
        // Same composition-local read as in contextMenuItems, so each action here shares one
        // plugin scope.
        val pluginScope = localPluginScope.current
        // This flat list holds new file, new folder, paste, rename, build and delete. Reload,
        // reload with diagnostics and run tests appear only in the context menu.
        return listOf(
            newFileContextAction(pluginScope),
            newFolderContextAction(pluginScope),
            pasteFileAction(pluginScope),
            solutionViewRenameItemAction(pluginScope),
            buildProjectContextAction(pluginScope),
            deleteDotnetProjectAction(pluginScope)
        )
    }
}
