/*
 * Suspending callback that, when invoked, reveals the captured initial location in the captured
 * tab entity; the scope argument goes unused.
 */
package fleet.frontend.filetree

import fleet.navigation.frontend.api.WorkspaceTreeLocation
import kotlinx.coroutines.CoroutineScope

internal class WorkspaceTreeViewWorkspaceTreeViewExtClosure3x2x1(
  private val entity: WorkspaceTreeTabEntity,
  private val initialLocation: WorkspaceTreeLocation,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The cast throws ClassCastException if initialLocation is anything other than FileAddress,
    // such as None.
    revealLocation(entity, initialLocation as WorkspaceTreeLocation.FileAddress)
  }
}
