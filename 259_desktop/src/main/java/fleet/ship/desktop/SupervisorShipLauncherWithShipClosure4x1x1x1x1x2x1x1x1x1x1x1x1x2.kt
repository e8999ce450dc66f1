/*
 * Waits for the local workspace and then, in one change, creates a WorkspaceKernelEntity whose
 * kernel attribute holds that workspace's transactor.
 */
package fleet.ship.desktop

import fleet.frontend.ui.internal.WorkspaceKernelEntity
import fleet.kernel.change
import fleet.workspace.LocalWorkspace
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal class SupervisorShipLauncherWithShipClosure4x1x1x1x1x2x1x1x1x1x1x1x1x2(
  private val localWorkspaceDeferred: Deferred<LocalWorkspace>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Suspends until the deferred completes; if it failed, await rethrows and no entity is
    // created.
    val workspaceKernel = localWorkspaceDeferred.await().transactor
    change {
      WorkspaceKernelEntity.new {
        it[WorkspaceKernelEntity.kernelAttr] = workspaceKernel
      }
    }
  }
}
