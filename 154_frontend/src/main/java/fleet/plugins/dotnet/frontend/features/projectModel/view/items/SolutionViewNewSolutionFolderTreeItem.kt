/*
 * Backs a solution-folder node that is still being created: it starts with an empty name and opens
 * for renaming, and the rename either adds the folder or discards the node. A rename first needs
 * the node's tree and the undo service, then runs its work through withEntities. After a rename,
 * the parent's children are loaded if they are not synced yet. Cancelling the rename, for any
 * reason, deletes the node.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import fleet.api.workspace.document.UndoApi
import fleet.common.undo.service
import fleet.frontend.util.ValidationError
import fleet.kernel.saga
import fleet.kernel.withEntities
import fleet.kernel.plugins.findPluginScope
import fleet.plugins.dotnet.common.api.ProjectModelTreeDelta
import fleet.plugins.dotnet.common.entities.ChildrenState
import fleet.plugins.dotnet.common.entities.ProjectModelNodeEntity
import fleet.plugins.dotnet.frontend.DotnetPlugin
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionView
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewIcons

import elnovia.model.ActionContext
import elnovia.model.ThemeKey

internal open class SolutionViewNewSolutionFolderTreeItem(
  node: ProjectModelNodeEntity,
  view: SolutionView,
  parent: SolutionViewTreeItem?
) : SolutionViewCommonTreeItem(node, view, parent), SolutionViewTreeItemWithRename {
  /**
   * The icon is always the solution-folder icon, whatever name is being typed.
   */
  override fun calculateIcon(newName: String): ThemeKey<String> = SolutionViewIcons.solutionFolder

  override val name: String
    get() = ""

  /**
   * Always expandable, even though a new folder has no children yet.
   */
  override val isExpandable: Boolean get() = true

  override suspend fun rename(newName: String, context: ActionContext): ValidationError? {
    // A missing tree or undo service is returned as a validation error instead of being thrown.
    val tree = node.tree ?: return ValidationError("Could not locate project model service")
    val api = service(UndoApi)?.api ?: return ValidationError("Could not locate undo api")
    return withEntities(tree, body = SolutionViewNewSolutionFolderTreeItemRenameClosure2(this, tree, newName, api, this))
  }

  override suspend fun afterRename(newName: String, context: ActionContext) {
    val tree = node.tree ?: return
    val parent = node.parent ?: return
    saga(findPluginScope(DotnetPlugin), tree, parent) {
      // Expansion is requested only when the parent's children are not synced, so a parent that is
      // already loaded gets no second request.
      if (parent.childrenSyncState == ChildrenState.NotSynced) {
        tree.updates.send(
          ProjectModelTreeDelta.RequestExpand(listOf(parent.id.nodeKey), false))
      }
    }
  }


  override fun cancelRename(context: ActionContext, newName: String?, broken: Boolean) {
    // Runs whether or not the edit was broken, so a cancelled new folder leaves no node in the
    // tree.
    findPluginScope(DotnetPlugin).changeAsync { node.delete() }
  }

  override suspend fun validateName(newName: String): ValidationError? = validateNewName(newName)
}
