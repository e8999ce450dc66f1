/*
 * Wraps file creation at the stored address as a suspend callback whose validation error is
 * whatever createNewFile returns.
 */
package fleet.frontend.filetree

import fleet.api.FileAddress
import fleet.frontend.editor.createNewFile
import fleet.frontend.util.ValidationError
import kotlinx.coroutines.CoroutineScope

class NewFileWorkspaceTreeItemCancelRenameClosure1x2(
  private val fileAddress: FileAddress,
) : suspend (CoroutineScope) -> ValidationError? {
  override suspend fun invoke(scope: CoroutineScope): ValidationError? = createNewFile(fileAddress)
}
