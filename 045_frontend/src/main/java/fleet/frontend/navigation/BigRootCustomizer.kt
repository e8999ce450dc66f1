/*
 * Asks for confirmation before a workspace opens at the user home or at a path with no components,
 * since the whole folder gets indexed.
 */
package fleet.frontend.navigation

import fleet.api.FileAddress
import fleet.common.fs.fsService
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.showAlertDialog
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType

object BigRootCustomizer : OpenWorkspaceCustomizer {
  override fun accept(addr: FileAddress): Boolean {
    val service = fsService(addr)
    // With no file service found, only an empty path matches.
    return ((service?.userHome == addr.path) || (addr.path.components.isEmpty()))
  }
  
  override suspend fun customize(addr: FileAddress, window: WindowEntity): FileAddress? {
    val folderName = if (addr.path.components.isEmpty()) {
      "Root"
    } else {
      "Home"
    }
    val action = showAlertDialog(
      title = "Open $folderName Folder",
      message = "The entire folder will be indexed, which may consume much time and resources.",
      window,
      arrayOf(AlertDialogAction.Confirm(name = "Open Anyway"), AlertDialogAction.Cancel())
    )
    // Confirm returns the address unchanged; any other action returns null.
    return if (action.type == AlertDialogActionType.Confirm) {
      addr
    }
    else {
      null
    }
  }
}
