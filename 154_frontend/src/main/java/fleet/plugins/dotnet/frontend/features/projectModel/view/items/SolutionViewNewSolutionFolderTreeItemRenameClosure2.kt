/*
 * Runs the new folder's rename inside withOpenedDocumentsForProjectFiles for the item, serialized
 * with other edits of the same tree by its modification mutex, and turns any message the grouped
 * undo operation leaves behind into a ValidationError.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import fleet.api.workspace.document.UndoApi
import fleet.common.fs.doGroupedOperation
import fleet.frontend.user.currentUser
import fleet.frontend.util.ValidationError
import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.atomic.AtomicReference

/**
 * Renames the new solution folder of a [ProjectModelTreeEntity] as one undoable group,
 * holding the tree's modification mutex, and returns the validation error if the rename failed.
 */
internal class SolutionViewNewSolutionFolderTreeItemRenameClosure2(
    private val item: SolutionViewNewSolutionFolderTreeItem,
    private val tree: ProjectModelTreeEntity,
    private val newName: String,
    private val undoService: UndoApi,
    private val receiver: SolutionViewNewSolutionFolderTreeItem,
) : suspend (CoroutineScope) -> ValidationError? {
    override suspend fun invoke(scope: CoroutineScope): ValidationError? {
        return withOpenedDocumentsForProjectFiles(listOf(item)) {
            val renameFolderError = tree.modificationMutex.withLock {
                // A random UID keeps each rename in its own undo group, even when the same name is
                // used twice.
                val undoGroupKey = SolutionViewUndoGroupKey("Create '$newName'", UID.random())
                // Stays null unless the closure passed below stores a message, so null is read as
                // success.
                val error = AtomicReference<String?>(null)
                undoService.doGroupedOperation(
                    currentUser(),
                    undoGroupKey.toAttributes(),
                    SolutionViewNewSolutionFolderTreeItemRenameClosure2x1x1x1(tree, receiver, newName, error)
                )
                error.get()
            }
            // The lock is already released here; a null message gives null, and any other message
            // is wrapped as ValidationError.
            when (renameFolderError) {
                null -> null
                else -> ValidationError(renameFolderError)
            }
        }
    }
}
