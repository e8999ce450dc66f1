/*
 * Deletes solution view items through the tree owner's API while documents for the affected
 * project files are open. It holds the tree's modification mutex and runs inside one undo group
 * for the current user.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import fleet.api.workspace.document.UndoApi
import fleet.common.fs.doGroupedOperation
import fleet.frontend.user.currentUser
import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

internal class UtilsRegularDeleteClosure2(
  private val items: List<SolutionViewTreeItemWithDelete>,
  private val tree: ProjectModelTreeEntity,
  private val undoService: UndoApi,
  private val undoGroupKey: SolutionViewUndoGroupKey,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    withOpenedDocumentsForProjectFiles(items) {
      // Other modifications that take this lock cannot run at the same time as the deletion.
      tree.modificationMutex.withLock {
        // Grouping under undoGroupKey's attributes lets the whole deletion be undone as one
        // operation.
        undoService.doGroupedOperation(currentUser(), undoGroupKey.toAttributes()) {
          val api = tree.owner
          val ids = items.map { it.key.nodeKey }
          handleProjectModelAnswer(api.deleteItem(ids))
        }
      }
    }
  }
}
