/*
 * Creates a new file or folder named by newName beside treeItem and registers it with the project
 * model, returning any validation error. It runs with the open documents of the project files for
 * item held, and under the tree's modification mutex. The disk creation and the model update run
 * inside one undo group. Errors reported while collecting the model call are kept in an
 * AtomicReference and read once the group ends.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import fleet.api.parent
import fleet.api.resolveChild
import fleet.api.workspace.document.UndoApi
import fleet.common.fs.doGroupedOperation
import fleet.frontend.user.currentUser
import fleet.frontend.util.ValidationError
import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity
import fleet.util.UID

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

internal class SolutionViewNewTreeItemRenameClosure2(
  private val item: SolutionViewNewTreeItem,
  private val tree: ProjectModelTreeEntity,
  private val newName: String,
  private val treeItem: SolutionViewNewTreeItem,
  private val undoService: UndoApi
) : suspend (CoroutineScope) -> ValidationError? {
  override suspend fun invoke(scope: CoroutineScope): ValidationError? {
    val items = listOf(item)
    return withOpenedDocumentsForProjectFiles(items) {
      tree.modificationMutex.withLock {
        val undoGroupKey = SolutionViewUndoGroupKey("Create '$newName'", UID.random())
        // The new item is a sibling of treeItem, resolved under the parent of treeItem's address;
        // requireNotNull throws if that address has no parent.
        val newAddress = requireNotNull(treeItem.address.parent()).resolveChild(newName)
        // The collector sets this from inside the flow collection, so the error can be read after
        // doGroupedOperation returns; null means no error was reported.
        val error = AtomicReference<ValidationError?>(null)
        val entity = currentUser()
        undoService.doGroupedOperation(entity, undoGroupKey.toAttributes()) {
          // Create the item on disk first, then register it with the project model
          if (treeItem.isFolder) {
            fsModel(treeItem.address)?.createDirectoryAll(newAddress.path)
          }
          else {
            fsModel(treeItem.address)?.createNewFile(newAddress.path)
          }
          commit()
          tree.owner.addExistingItem(requireNotNull(treeItem.parent).key.nodeKey,
                                     treeItem.key.nodeKey,
                                     newAddress,
                                     treeItem.isFolder
          ).collect(SolutionViewNewTreeItemRenameClosure2x1x1x1x1(error, this))
        }
        // This gives the error the collector stored, or null if it stored none.
        error.get()
      }
    }
  }
}
