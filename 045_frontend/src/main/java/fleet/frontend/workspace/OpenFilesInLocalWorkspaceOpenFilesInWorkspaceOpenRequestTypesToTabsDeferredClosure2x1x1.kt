/*
 * Finds the filesystem for a file address, reads the file's attributes and branches on whether it
 * is a directory. Directories go to the root-adding closure, and the result is FOLDER with no
 * view. Files are opened through navigate in a window from the window closure, and the result is
 * FILE with the resulting view. Each branch runs inside its own tracing span.
 */
package fleet.frontend.workspace

import fleet.api.FileAddress
import fleet.api.fileAttributesOrNull
import fleet.api.location
import fleet.common.fs.fsService
import fleet.frontend.fus.ShipLifecycleReports
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.EditorNavigationParameters
import fleet.frontend.navigation.NavigationCaretPosition
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.toNavigationParams
import fleet.frontend.navigation.update
import fleet.kernel.waitForNotNull
import fleet.tracing.spannedScope
import kotlinx.coroutines.CoroutineScope

// Adds a directory as a project root, or opens a file in the last focused window; null if the file has no attributes.
internal class OpenFilesInLocalWorkspaceOpenFilesInWorkspaceOpenRequestTypesToTabsDeferredClosure2x1x1(
  private val file: FileAddress,
  private val position: NavigationCaretPosition?,
) : suspend (CoroutineScope) -> Pair<ShipLifecycleReports.OpenRequestType, ViewEntity<*>?>? {
  override suspend fun invoke(scope: CoroutineScope): Pair<ShipLifecycleReports.OpenRequestType, ViewEntity<*>?>? {
    // Suspends until fsService returns a filesystem for this address.
    val fs = waitForNotNull { fsService(file) }
    // Missing attributes end the call with null before either branch runs.
    val fileAttributes = fs.fileAttributesOrNull(file.path, true) ?: return null
    return if (fileAttributes.isDirectory) {
      spannedScope("addProjectRoot") {
        OpenFilesInLocalWorkspaceOpenFilesInWorkspaceOpenRequestTypesToTabsDeferredClosure2x1x1x1x1(file).invoke(this)
      }
      // No tab opens for a folder, so the paired view is null.
      ShipLifecycleReports.OpenRequestType.FOLDER to null
    }
    else {
      spannedScope("openFile") {
        // Suspends until the window closure yields a window.
        val window = waitForNotNull(OpenFilesInLocalWorkspaceOpenFilesInWorkspaceOpenRequestTypesToTabsDeferredWindowClosure2x1x1x1x2x1)
        val navigationParameters = location(file).toNavigationParams().update {
          // The caret list is replaced only when a position was given; otherwise the location's
          // own parameters stay unchanged.
          if (position != null) set(EditorNavigationParameters.navigationCaretPositions, listOf(position))
        }
        val target = navigate(navigationParameters, ShowOpts(focus = true, preferPreviewTab = true, window = window))
        // The view that navigate returns is paired with FILE.
        ShipLifecycleReports.OpenRequestType.FILE to target
      }
    }
  }
}
