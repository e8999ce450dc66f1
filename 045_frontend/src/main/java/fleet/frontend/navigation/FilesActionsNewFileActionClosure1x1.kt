/*
 * Opens the new-file view for a target directory in the current window. It first checks that the
 * window still exists, then collects the names already present in that directory. It then
 * navigates to the view, reusing an existing tab instead of a preview tab.
 */
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.api.listDirectoryOrNull
import fleet.common.fs.fsService
import fleet.frontend.actions.getWindowEntity
import fleet.frontend.editor.NewFileViewLocation
import fleet.frontend.editor.NewFileViewTypeId
import fleet.frontend.layout.ShowOpts
import kotlinx.coroutines.CoroutineScope
import elnovia.model.ActionContext

internal class FilesActionsNewFileActionClosure1x1(
  private val context: ActionContext,
  private val contextDirectoryOrWorkspaceRoot: FileAddress,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    val window = context.getWindowEntity()
    // Returns without navigating if the window entity no longer exists.
    if (!exists(window)) return

    // Names of the entries already present in the target directory, empty if it can't be listed
    val siblings = fsService(contextDirectoryOrWorkspaceRoot)?.listDirectoryOrNull(
      contextDirectoryOrWorkspaceRoot.path, false)?.map { it.name }?.toSet() ?: emptySet()

    val typeId = NewFileViewTypeId

    // The sibling set is captured once here and carried inside the location, so it is empty
    // whenever the directory could not be listed.
    navigate(typeId, NewFileViewLocation.New(contextDirectoryOrWorkspaceRoot, siblings), ShowOpts(
      reopenExistingTab = true,
      preferPreviewTab = false,
      window = window
    ))
  }
}
