/*
 * Moves the dragged or pasted project-model items inside a target node, then expands the target
 * and selects the primary moved item. The move runs while documents for the target and every item
 * are held open, under the tree's modification mutex, inside one grouped undo operation keyed by
 * undoGroupKey. After the lock is released, the target is expanded both through the tree's update
 * channel and in the view's tree model, if present. Selection waits until the primary item's node
 * shows the target as its parent.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.api.workspace.document.UndoApi
import fleet.common.fs.doGroupedOperation
import fleet.frontend.user.currentUser
import fleet.kernel.waitFor
import fleet.plugins.dotnet.common.api.ProjectModelTreeDelta
import fleet.plugins.dotnet.common.entities.ProjectModelNodeEntity
import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewTreeKeys
import fleet.plugins.dotnet.frontend.features.projectModel.view.treePath
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import elnovia.model.ActionContext
import elnovia.model.components.TreePath

internal class UtilsRegularMoveClosure2(private val targetItem: SolutionViewTreeItemWithDnD,
                                        private val items: List<SolutionViewTreeItemWithDnD>,
                                        private val tree: ProjectModelTreeEntity,
                                        private val context: ActionContext,
                                        private val undoService: UndoApi,
                                        private val undoGroupKey: SolutionViewUndoGroupKey,
                                        private val cut: Boolean,
                                        private val primaryItem: SolutionViewTreeItemWithDnD) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    withOpenedDocumentsForProjectFiles(listOf(targetItem) + items) {
      // The mutex keeps this move from interleaving with other modifications of the same tree.
      tree.modificationMutex.withLock {
        undoService.doGroupedOperation(currentUser(), undoGroupKey.toAttributes()) {
          // Items are passed as node keys, and the cut flag is forwarded unchanged.
          val answer = tree.owner.moveInside(targetItem.key.nodeKey, items.map { it.key.nodeKey }, cut = cut)
          handleProjectModelAnswer(answer)
        }
      }
    }

    // Expansion is requested on the model side first, and then in the UI tree model; the safe call
    // skips the UI step when no tree model is in the context.
    tree.updates.send(ProjectModelTreeDelta.RequestExpand(listOf(targetItem.key.nodeKey), false))
    context.get(SolutionViewTreeKeys.treeModel)?.expand(targetItem.treePath())

    // If the node is not reparented within 5000 ms, withTimeout throws and the select call below
    // is skipped.
    withTimeout(5_000) {
      // the moved item has to show up under the target before it can be selected
      waitFor {
        // The condition stays false while the node is missing or still under another parent.
        entityOnNonUniqueAttribute(ProjectModelNodeEntity.idAttr, primaryItem.key)
          ?.parent?.id == targetItem.key
      }

      context.get(SolutionViewTreeKeys.treeModel)?.select(TreePath(primaryItem.key, targetItem.treePath()))
    }
  }
}
