/*
 * Turns a shared project-root status into its root id paired with the DebugBackendApi service
 * obtained from the root's provider. It returns null when no service is obtained, so such roots
 * yield no pair.
 */
package fleet.workspace.debug

import fleet.api.ProjectRootId
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.topology.Service
import fleet.common.topology.obtainServiceWithUglyWorkaround
import fleet.protocol.debug.DebugBackendApi

internal object XDebuggerWorkerDebugSessionWorkerClosure2x2 : (SharedProjectRootStatusEntity) -> Pair<ProjectRootId, Service<DebugBackendApi>>? {
  override fun invoke(it: SharedProjectRootStatusEntity): Pair<ProjectRootId, Service<DebugBackendApi>>? {
    return obtainServiceWithUglyWorkaround(it.provider, DebugBackendApi)?.let { service ->
      it.root.id to service
    }
  }
}
