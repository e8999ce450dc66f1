/*
 * Represents a single file inside a project in the solution tree, with rename, location,
 * drag-and-drop, delete and custom-icon behaviour. As a drop target it rejects every item, and its
 * move is a no-op, so nothing can be dropped onto a file. Its icon comes from the file address.
 * The context menu groups new-item, run-tests, show, rename/delete, edit, file-tree extension and
 * dependency entries, with separators between them. `contextActions` lists the matching file,
 * clipboard and dependency actions.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import androidx.compose.runtime.Composable

import fleet.api.FileAddress
import fleet.compose.theme.components.ActionMenuItem as composeActionMenuItem
import fleet.compose.theme.components.MenuItem
import fleet.frontend.localPluginScope
import fleet.frontend.filetree.extension.internal.filesTreeExtensionMenuItems
import fleet.frontend.fsd.fileIcon
import fleet.frontend.ui.components.ActionMenuItem
import fleet.plugins.dotnet.common.entities.ProjectModelNodeEntity
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionView
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.DotnetActionId
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.copyFileAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.cutFileAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.editActions
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.newFileContextAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.newFolderContextAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.newItemsActions
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.pasteFileAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.showActions
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.solutionViewAddPackageDependencyAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.solutionViewAddProjectDependencyAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.solutionViewDeleteAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.solutionViewRenameItemAction

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ThemeKey

open class SolutionViewProjectFileTreeItem(
  node: ProjectModelNodeEntity,
  view: SolutionView,
  parent: SolutionViewTreeItem?,
  address: FileAddress,
) : SolutionViewCommonTreeItemWithRename(node, view, parent, address),
  SolutionViewTreeItemWithLocation,
  SolutionViewTreeItemWithDnD,
  SolutionViewTreeItemWithDelete,
  SolutionViewTreeItemWithCustomIcon {
  /**
   * Returns false for every candidate, so drag-and-drop never targets a file.
   */
  override fun accept(item: SolutionViewTreeItemWithDnD): Boolean = false

  /**
   * Accepting nothing makes this unreachable through a drop, so it deliberately does nothing for
   * every `item` list and every `cut` value.
   */
  override suspend fun moveInside(context: ActionContext, item: List<SolutionViewTreeItemWithDnD>, cut: Boolean) = Unit

  /**
   * For example, a file at `src/App.cs` prints as `Project File 'src/App.cs'`.
   */
  override fun toString(): String = "Project File '${address.path}'"

  /**
   * Recomputed from the current address on every read, so after a rename the icon follows the new
   * path.
   */
  override val icon: ThemeKey<String> get() = fileIcon(address)

  @Composable
  override fun ReadScope.contextMenuItems(actionContext: ActionContext): List<MenuItem> {
    // The plugin scope is needed only for the two dependency items at the end, which are built
    // from action objects rather than looked up by id.
    val pluginScope = localPluginScope.current
    // Each group is concatenated with a separator after it. The separators are added even when a
    // neighbouring group turns out empty.
    return newItemsActions(actionContext) +
      MenuItem.Separator +
      listOfNotNull(ActionMenuItem(DotnetActionId.RunTests.id, actionContext)) +
      MenuItem.Separator +
      showActions(actionContext) +
      MenuItem.Separator +
      listOfNotNull(
        ActionMenuItem(DotnetActionId.Rename.id, actionContext),
        ActionMenuItem(DotnetActionId.Delete.id, actionContext),
      ) +
      MenuItem.Separator +
      editActions(actionContext) +
      MenuItem.Separator +
      filesTreeExtensionMenuItems(actionContext) +
      MenuItem.Separator +
      listOfNotNull(
        composeActionMenuItem(solutionViewAddProjectDependencyAction(pluginScope), actionContext),
        composeActionMenuItem(solutionViewAddPackageDependencyAction(pluginScope), actionContext),
      )
  }

  @Composable
  override fun ElnoviaContext.contextActions(): List<Action> {
    val pluginScope = localPluginScope.current
    // Unlike the menu, this list also includes the cut, copy and paste actions directly, and the
    // create, delete and rename actions bound to the plugin scope.
    return listOf(
      newFileContextAction(pluginScope),
      newFolderContextAction(pluginScope),
      solutionViewDeleteAction(pluginScope),
      solutionViewRenameItemAction(pluginScope),
      cutFileAction,
      pasteFileAction(pluginScope),
      copyFileAction,
      solutionViewAddProjectDependencyAction(pluginScope),
      solutionViewAddPackageDependencyAction(pluginScope),
    )
  }

  /**
   * Ignores `newName` and returns the icon of the current address, so a rename in progress shows
   * no preview of the new file type.
   */
  override fun calculateIcon(newName: String): ThemeKey<String>? = icon
}
