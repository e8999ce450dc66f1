/*
 * Suspend callback that creates a new file at the stored address and passes on createNewFile's
 * result as the validation error.
 */
package fleet.frontend.filetree

import fleet.api.FileAddress
import fleet.frontend.editor.createNewFile
import fleet.frontend.util.ValidationError
import kotlinx.coroutines.CoroutineScope

class NewFileWorkspaceTreeItemRenameCreateNewFileErrorClosure(
  private val fileAddress: FileAddress,
) : suspend (CoroutineScope) -> ValidationError? {
  override suspend fun invoke(scope: CoroutineScope): ValidationError? = createNewFile(fileAddress)
}
