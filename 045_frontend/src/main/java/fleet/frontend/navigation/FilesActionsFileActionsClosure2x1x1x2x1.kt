/*
 * Suspending callback that opens a recent workspace, building its open parameters from the id of
 * the window it was given.
 */
package fleet.frontend.navigation

import fleet.frontend.layout.WindowEntity
import fleet.frontend.workspace.OpenWorkspaceParams
import fleet.frontend.workspace.RecentWorkspace
import kotlinx.coroutines.CoroutineScope

internal class FilesActionsFileActionsClosure2x1x1x2x1(
  private val recent: RecentWorkspace,
  private val window: WindowEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    recent.open(OpenWorkspaceParams(window.id))
  }
}
