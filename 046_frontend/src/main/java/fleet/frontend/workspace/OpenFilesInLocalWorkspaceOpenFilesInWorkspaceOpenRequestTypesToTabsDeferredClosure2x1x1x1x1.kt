package fleet.frontend.workspace

import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.common.WorkspaceRootService
import fleet.frontend.layout.lastFocusedWindowOrNull
import fleet.kernel.change
import fleet.kernel.waitForNotNull
import kotlinx.coroutines.CoroutineScope

// Adds the file as a workspace root and shows the left panel of the last focused window.
internal class OpenFilesInLocalWorkspaceOpenFilesInWorkspaceOpenRequestTypesToTabsDeferredClosure2x1x1x1x1(
  private val file: FileAddress,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Suspends until the root service exists, so the root is never silently skipped.
    val service = waitForNotNull { WorkspaceRootService.workspaceRootService() }
    service.addWorkspaceRoot(file)
    val lastFocusedWindow = waitForNotNull { lastFocusedWindowOrNull() }
    
    // The window may have been removed since it was found, so existence is rechecked inside the
    // change.
    change {
      if (lastFocusedWindow.exists()) {
        lastFocusedWindow.leftPanel.setVisible(true)
      }
    }
  }
}
