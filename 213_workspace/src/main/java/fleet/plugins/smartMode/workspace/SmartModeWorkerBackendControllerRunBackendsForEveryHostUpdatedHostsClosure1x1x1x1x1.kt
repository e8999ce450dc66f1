/*
 * Builds the snapshot that drives backend reconciliation: the controller's active hosts with their
 * restart stamps, paired with the workspace's smart mode flag. When smart mode is off, the host
 * map is empty, so every running backend counts as gone.
 */
package fleet.plugins.smartMode.workspace

import fleet.api.HostId
import fleet.common.WorkspaceEntity

import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentMapOf

internal class SmartModeWorkerBackendControllerRunBackendsForEveryHostUpdatedHostsClosure1x1x1x1x1(
  private val backendController: BackendControllerEntity,
  private val workspace: WorkspaceEntity,
) : () -> Pair<PersistentMap<HostId, RestartStamp>, Boolean> {
  override fun invoke(): Pair<PersistentMap<HostId, RestartStamp>, Boolean> {
    val hosts = backendController.activeHosts.takeIf { workspace.smartModeEnabled }
    return (hosts ?: persistentMapOf()) to workspace.smartModeEnabled
  }
}
