/*
 * Renames a project model node as one undoable group. It first takes the tree's modification
 * mutex, then finds the undo service. It then streams rename results from the tree owner, applying
 * each success and recording a failure as a ValidationError that is returned after the group ends.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import fleet.api.errorOrNull
import fleet.api.workspace.document.UndoApi
import fleet.common.fs.doGroupedOperation
import fleet.common.undo.service
import fleet.frontend.user.currentUser
import fleet.frontend.util.ValidationError
import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

internal class SolutionViewCommonTreeItemWithRenameRenameClosure2x1(
    private val projectModelService: ProjectModelTreeEntity,
    private val oldName: String,
    private val item: SolutionViewCommonTreeItemWithRename,
    private val newName: String,
) : suspend (CoroutineScope) -> ValidationError? {
    override suspend fun invoke(scope: CoroutineScope): ValidationError? =
        // Project model modifications are serialized through the tree's mutex
        projectModelService.modificationMutex.withLock {
            // A missing undo service fails the rename before anything is changed.
            val undoService = UndoApi.service()?.api ?: return@withLock ValidationError(
                "Could not locate undo service"
            )
            // A random UID gives each rename its own undo group, even when two renames share the
            // same label.
            val undoGroupKey = SolutionViewUndoGroupKey("Rename '$oldName'", UID.random())
            // Set inside the collect lambda, and stays null when every result succeeds.
            var error: ValidationError? = null
            undoService.doGroupedOperation(currentUser(), undoGroupKey.toAttributes()) {
                projectModelService.owner.renameItem(item.node.id.nodeKey, newName).collect { renameResult ->
                    val renameError = renameResult.errorOrNull()
                    if (renameError != null) {
                        error = ValidationError(renameError.message)
                        // This only skips the current element and collection continues, so a later
                        // error replaces an earlier one.
                        return@collect
                    }
                    // getOrThrow cannot throw here because the error case was handled above.
                    handleProjectModelOperation(renameResult.getOrThrow())
                }
            }
            error
        }
}
