/*
 * Creates the directory at the stored address as a command labelled "Create Directory" for the
 * current user, and turns any reported error into a validation error.
 */
package fleet.frontend.filetree

import fleet.api.FileAddress
import fleet.api.workspace.document.UndoApi
import fleet.common.fs.command
import fleet.common.undo.service
import fleet.frontend.user.currentUser
import fleet.frontend.util.ValidationError
import fleet.frontend.util.creatNewFolderError
import kotlinx.coroutines.CoroutineScope

class NewFileWorkspaceTreeItemRenameCreateDirectoryErrorClosure(
  private val fileAddress: FileAddress,
) : suspend (CoroutineScope) -> ValidationError? {
  override suspend fun invoke(scope: CoroutineScope): ValidationError? {
    // UndoApi.service() may yield null, so a null api can reach command; without an fs model for
    // the address, no directory is created.
    val error = command(UndoApi.service()?.api, currentUser(), "Create Directory") {
      fsModel(fileAddress)?.createDirectoryAll(fileAddress.path)
    }
    val message = error?.let { it.creatNewFolderError() }
    // Null is returned when command reports no error.
    return message?.let { ValidationError(it) }
  }
}
