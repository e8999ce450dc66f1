/*
 * Runs the solution view's new-solution-folder action. It cancels any tree search, then acts only
 * when the cursor item has a location: a launched coroutine finds the item's tree and node
 * entities, creates a new entity in a change transaction, builds its tree item, selects it, and
 * hands it to a follow-up closure on the view.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.kernel.change
import fleet.kernel.withEntities
import fleet.plugins.dotnet.common.entities.ProjectModelNodeEntity
import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewTreeKeys
import fleet.plugins.dotnet.frontend.features.projectModel.view.cursorNode
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithLocation
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithRename
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.toSolutionTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.treePath
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import elnovia.model.ActionContext
import elnovia.model.Propagate

internal object NewActionsNewSolutionFolderContextActionClosure : (CoroutineScope, ActionContext) -> Propagate {
  override fun invoke(coroutineScope: CoroutineScope, actionContext: ActionContext): Propagate {
    // The `!!` makes the action throw when the context carries no tree model.
    val treeModel = actionContext[SolutionViewTreeKeys.treeModel]!!
    treeModel.cancelSearch()
    return (cursorNode(actionContext) as? SolutionViewTreeItemWithLocation)?.let { solutionViewTreeItem ->
      coroutineScope.launch {
        // If either entity lookup returns null, the coroutine ends quietly; STOP has already been
        // returned by then.
        val tree = entityOnNonUniqueAttribute(ProjectModelTreeEntity.idAttr, solutionViewTreeItem.key.treeKey) ?: return@launch
        val node = entityOnNonUniqueAttribute(ProjectModelNodeEntity.idAttr, solutionViewTreeItem.key) ?: return@launch
        withEntities(tree) {
          // The id is taken from the tree's owner and handed to the closure that creates the
          // entity.
          val id = tree.owner.getNextId()
          val entity = change(NewActionsNewSolutionFolderContextActionEntityClosure1x1x1x1(tree, id, solutionViewTreeItem, node))
          val parent = requireNotNull(entity.parent)
          // The cast throws if the built item is not renamable.
          val newItem = entity.toSolutionTreeItem(solutionViewTreeItem.view, treeModel.getTreeItem(parent.id)) as SolutionViewTreeItemWithRename
          // Move the tree selection onto the freshly created folder
          treeModel.select(newItem.treePath())
          withEntities(solutionViewTreeItem.view, body = NewActionsNewSolutionFolderContextActionClosure1x1x1x1(solutionViewTreeItem, newItem))
        }
      }
      // STOP is returned as soon as the coroutine is launched, without waiting for it to finish.
      Propagate.STOP
    } ?: Propagate.CONTINUE
  }
}
