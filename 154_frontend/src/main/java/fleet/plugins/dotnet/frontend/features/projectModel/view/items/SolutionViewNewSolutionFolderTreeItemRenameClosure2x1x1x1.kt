/*
 * Runs as the body of an undo session: it commits the session, then adds a folder named newName
 * under the item's parent and gathers each result the add operation sends.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import fleet.api.errorOrNull
import fleet.common.fs.UndoSessionContext
import fleet.frontend.util.ValidationError
import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity

import java.util.concurrent.atomic.AtomicReference

// Adds the new solution folder inside a grouped undo operation; a failure is stored in [error].
internal class SolutionViewNewSolutionFolderTreeItemRenameClosure2x1x1x1(
  private val tree: ProjectModelTreeEntity,
  private val item: SolutionViewNewSolutionFolderTreeItem,
  private val newName: String,
  private val error: AtomicReference<String?>
) : suspend (UndoSessionContext) -> Unit {
  override suspend fun invoke(undoSession: UndoSessionContext) {
    undoSession.commit()
    val projectModelService = tree.owner
    // Throws if the item has no parent, because the new folder needs a parent key.
    val parent = requireNotNull(item.parent)
    val parentId = parent.key.nodeKey
    projectModelService.addSolutionFolder(parentId, newName).collect { r ->
      val err = r.errorOrNull()
      if (err != null) {
        error.set(err.message)
        // Skips only this result and keeps collecting, so a later error replaces an earlier
        // message.
        return@collect
      }
      val commitResult = r.getOrThrow()
      // Each successful commit result is passed to the undo session.
      undoSession.handleProjectModelOperation(commitResult)
    }
  }
}
