/*
 * Maps a root status to its root id paired with the debug backend service of the status's
 * provider.
 */
package fleet.workspace.debug

import fleet.api.ProjectRootId
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.topology.Service
import fleet.common.topology.service
import fleet.protocol.debug.DebugBackendApi

object RootToDebugService : (SharedProjectRootStatusEntity) -> Pair<ProjectRootId, Service<DebugBackendApi>>? {
    override fun invoke(status: SharedProjectRootStatusEntity): Pair<ProjectRootId, Service<DebugBackendApi>>? {
        // Gives null rather than a pair when the provider offers no debug backend service.
        return status.provider.service(DebugBackendApi)?.let { debugService ->
            status.root.id to debugService
        }
    }
}
