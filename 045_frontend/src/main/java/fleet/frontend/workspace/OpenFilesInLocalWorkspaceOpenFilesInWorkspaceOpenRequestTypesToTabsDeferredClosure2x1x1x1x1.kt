package fleet.frontend.workspace

import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.common.workspaceRootService
import fleet.frontend.layout.lastFocusedWindowLayoutOrNull
import fleet.kernel.change
import fleet.kernel.waitForNotNull
import kotlinx.coroutines.CoroutineScope

// Adds the file as a workspace root, then reveals the left panel of the last focused window layout.
internal class OpenFilesInLocalWorkspaceOpenFilesInWorkspaceOpenRequestTypesToTabsDeferredClosure2x1x1x1x1(
  private val file: FileAddress
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Suspends until the root service exists, so the root is never added before the service is
    // ready.
    val service = waitForNotNull { workspaceRootService() }
    service.addWorkspaceRoot(file)
    val window = waitForNotNull { lastFocusedWindowLayoutOrNull() }
    // The window may have been removed while waiting, so existence is rechecked inside the same
    // change.
    change { if (window.exists()) window.leftPanel.visible = true }
  }
}
