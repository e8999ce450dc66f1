/*
 * Models a solution folder in the solution view: a renamable, deletable node with a file location
 * and a fixed folder icon. The context menu is built in groups split by separators. The first
 * group has new project, new solution folder and add existing project. The second runs tests. The
 * third holds the path actions, rename and delete. The last holds file tree extension items.
 * contextActions exposes rename, delete, new solution folder and add existing project as actions.
 * All of these are built from the plugin scope read from composition.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import androidx.compose.runtime.Composable
import fleet.api.FileAddress
import fleet.compose.theme.components.ActionMenuItem
import fleet.compose.theme.components.MenuItem
import fleet.frontend.filetree.WorkspaceTreeActions
import fleet.frontend.filetree.extension.internal.filesTreeExtensionMenuItems
import fleet.frontend.localPluginScope
import fleet.frontend.ui.components.ActionMenuItem as contextMenuUtilsActionMenuItem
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

class SolutionViewSolutionFolderTreeItem(
  node: ProjectModelNodeEntity,
  view: SolutionView,
  parent: SolutionViewTreeItem?,
  override val address: FileAddress
) : SolutionViewCommonTreeItemWithRename(node, view, parent, address),
    SolutionViewTreeItemWithCustomIcon,
    SolutionViewTreeItemWithDelete,
    SolutionViewTreeItemWithLocation {
  override val icon = SolutionViewIcons.solutionFolder

  /**
   * Returns the same folder icon for any proposed name, so renaming never changes how the item
   * looks.
   */
  override fun calculateIcon(newName: String): ThemeKey<String> {
    return icon
  }

  @Composable
  override fun ReadScope.contextMenuItems(actionContext: ActionContext): List<MenuItem> {
    // Read once here because composition locals are only readable inside composition, and the same
    // scope feeds both rename and delete.
    val pluginScope = localPluginScope.current
    // WorkspaceTreeActions is the receiver so its members can be called unqualified while building
    // the list; each listOfNotNull drops entries the helpers return as null, but the separators
    // are always added, even around empty groups.
    return with(WorkspaceTreeActions) {
      listOfNotNull(
        contextMenuUtilsActionMenuItem(
          DotnetActionId.NewProject.id,
          actionContext
        ),
        contextMenuUtilsActionMenuItem(
          DotnetActionId.NewSolutionFolder.id,
          actionContext
        ),
        contextMenuUtilsActionMenuItem(
          DotnetActionId.AddExistingProject.id,
          actionContext
        ),
      ) + MenuItem.Separator + listOfNotNull(
        contextMenuUtilsActionMenuItem(
          DotnetActionId.RunTests.id,
          actionContext
        )
      ) + MenuItem.Separator + pathActions(actionContext) + listOfNotNull(
        ActionMenuItem(
          solutionViewRenameItemAction(pluginScope),
          actionContext
        )
      ) + listOfNotNull(
        ActionMenuItem(
          deleteDotnetProjectAction(pluginScope),
          actionContext
        )
      ) + MenuItem.Separator + filesTreeExtensionMenuItems(actionContext)
    }
  }

  @Composable
  override fun ElnoviaContext.contextActions(): List<Action> {
    val pluginScope = localPluginScope.current
    return listOf(
      solutionViewRenameItemAction(pluginScope), deleteDotnetProjectAction(pluginScope),
      newSolutionFolderContextAction(pluginScope), addExistingProjectContextAction(pluginScope)
    )
  }
}
