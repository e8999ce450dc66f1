/*
 * A solution tree item for a project model node, shown with the projectFolder icon and carrying a
 * file address. As a drop target it accepts only SolutionViewProjectFolderTreeItem sources and
 * hands every move to regularMove with itself as destination. Its context menu and its context
 * action list are built separately and hold different sets of actions.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import androidx.compose.runtime.Composable

import fleet.api.FileAddress
import fleet.compose.theme.components.ActionMenuItem
import fleet.compose.theme.components.MenuItem
import fleet.frontend.localPluginScope
import fleet.frontend.filetree.extension.internal.filesTreeExtensionMenuItems
import fleet.plugins.dotnet.common.entities.ProjectModelNodeEntity
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionView
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewIcons
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.buildProjectContextAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.newFileContextAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.newFolderContextAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.newItemsActions
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.pasteFileAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.pathActions
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.reloadProjectAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.reloadProjectActionWithDiagnostic
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.showActions
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.solutionViewDeleteAction

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.Action
import elnovia.model.ActionContext

class SolutionViewNonDotnetProjectTreeItem(
  node: ProjectModelNodeEntity,
  view: SolutionView,
  parent: SolutionViewTreeItem?,
  override val address: FileAddress,
) : SolutionViewCommonWithIconTreeItem(node, view, parent, SolutionViewIcons.projectFolder), SolutionViewTreeItemWithLocation,
    SolutionViewTreeItemWithDnD {
  /**
   * Returns true only for SolutionViewProjectFolderTreeItem instances and false for any other
   * draggable item.
   */
  override fun accept(item: SolutionViewTreeItemWithDnD): Boolean {
    return item is SolutionViewProjectFolderTreeItem
  }

  /**
   * This item and its node are passed as the destination. The dragged items and the cut flag go
   * through unchanged, so regularMove decides what cut does.
   */
  override suspend fun moveInside(context: ActionContext, items: List<SolutionViewTreeItemWithDnD>, cut: Boolean) {
    regularMove(context, this, node, items, cut)
  }

  @Composable
  override fun ReadScope.contextMenuItems(actionContext: ActionContext): List<MenuItem> {
    // The plugin scope is read once from the composition local and shared by every action factory
    // in the menu.
    val pluginScope = localPluginScope.current
    // The menu is built by concatenation, so display order follows the operands. New items come
    // first, then build and the two reload actions, then show actions, then path actions followed
    // by paste with no separator between them, and last the file tree extension items.
    return newItemsActions(actionContext) +
           MenuItem.Separator +
           listOfNotNull(
             ActionMenuItem(action = buildProjectContextAction(pluginScope), actionContext = actionContext),
             ActionMenuItem(action = reloadProjectAction(pluginScope), actionContext = actionContext),
             ActionMenuItem(action = reloadProjectActionWithDiagnostic(pluginScope), actionContext = actionContext)) +
           MenuItem.Separator +
           showActions(actionContext) +
           MenuItem.Separator +
           pathActions(actionContext) +
           listOfNotNull(ActionMenuItem(action = pasteFileAction(pluginScope), actionContext = actionContext)) +
           MenuItem.Separator +
           filesTreeExtensionMenuItems(actionContext)
  }

  @Composable
  override fun ElnoviaContext.contextActions(): List<Action> {
    val pluginScope = localPluginScope.current
    // This list is smaller than the menu. It has new file, new folder, paste, build and
    // solutionViewDeleteAction, and the menu does not add the delete action directly.
    return listOf(newFileContextAction(pluginScope), newFolderContextAction(pluginScope), pasteFileAction(pluginScope),
                  buildProjectContextAction(pluginScope), solutionViewDeleteAction(pluginScope))
  }
}
