/*
 * For each workspace entity matched by the query, launches the unshown closure over backend
 * controller entities, handing it that workspace.
 */
package fleet.plugins.smartMode.workspace

import fleet.common.WorkspaceEntity
import fleet.kernel.launchOnEachEntity
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach

suspend fun smartModePerformanceWorker() {
  launchOnEach(each(WorkspaceEntity.Companion)) { w ->
    launchOnEachEntity(BackendControllerEntity, SmartModePerformanceSmartModePerformanceWorkerClosure2x1(w))
  }
}
