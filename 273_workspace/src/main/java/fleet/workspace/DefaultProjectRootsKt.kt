/*
 * For each host, reads the FLEET_PROJECT_ROOT variable from that host's environment and adds every
 * path it lists as a workspace root addressed on that host.
 */
package fleet.workspace

import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.getEnvironment
import fleet.api.pathSeparator
import fleet.common.WorkspaceRootService
import fleet.common.topology.Host
import fleet.common.topology.each
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.queryAsFlow
import fleet.kernel.rete.launchOnEach
import fleet.rpc.client.durable
import fleet.util.async.firstNotNull

const val DEFAULT_FSD_PROJECT_ROOT_ENVIRONMENT_VARIABLE: String = "FLEET_PROJECT_ROOT"

fun ContributionScope.openDefaultFsdProjectRoot() {
    worker("open default fsd project roots") {
        each(Host).launchOnEach { host ->
            durable {
                val env = host.exec.getEnvironment()
                val os = host.os
                // Suspends until the query yields a non-null service, so no root is added before
                // the service exists.
                val projectService = queryAsFlow { WorkspaceRootService.workspaceRootService() }.firstNotNull()
                // A host without the variable adds no roots.
                val projectRoots = env[DEFAULT_FSD_PROJECT_ROOT_ENVIRONMENT_VARIABLE] ?: return@durable
                // the variable may list several roots, separated by the host's path separator
                projectRoots.split(os.pathSeparator).forEach {
                    // Each path is parsed under the host's OS rules and paired with that host's
                    // id.
                    projectService.addWorkspaceRoot(FileAddress(host.hostId, ProtocolPath.of(it, os)))
                }
            }
        }
    }
}
