/*
 * Waits for the local workspace to be created. It then creates a WorkspaceKernelEntity in a change
 * transaction, storing the workspace's transactor in kernelAttr.
 */
package fleet.ship.desktop

import fleet.frontend.ui.internal.WorkspaceKernelEntity
import fleet.kernel.change
import fleet.workspace.LocalWorkspace

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

// Registers the kernel of the local workspace once it is available.
internal class LocalWorkspaceShipLauncherWithShipClosure3x1x1x1x2x1x1x1x1x1x2x1x1x2(
  private val localWorkspaceDeferred: Deferred<LocalWorkspace>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // await suspends until the workspace is ready. If the deferred failed, its exception is
    // rethrown here before anything changes.
    val workspaceKernel = localWorkspaceDeferred.await().transactor
    change {
      new(WorkspaceKernelEntity) {
        it[WorkspaceKernelEntity.kernelAttr] = workspaceKernel
      }
    }
  }
}
