/*
 * Suspends in waitForNotNull until singleOrNull yields a WorkspaceStorageSnapshotReadyEntity, then
 * returns that entity to the caller.
 */
package fleet.ship.desktop

import fleet.kernel.waitForNotNull
import fleet.workspace.WorkspaceStorageSnapshotReadyEntity

import kotlinx.coroutines.CoroutineScope

internal class LocalWorkspaceShipLauncherWithFrontendKernelViewClosure2x2x1x1x1x1x2 : suspend (CoroutineScope) -> WorkspaceStorageSnapshotReadyEntity {
  override suspend fun invoke(scope: CoroutineScope): WorkspaceStorageSnapshotReadyEntity =
    waitForNotNull { WorkspaceStorageSnapshotReadyEntity.singleOrNull() }
}
