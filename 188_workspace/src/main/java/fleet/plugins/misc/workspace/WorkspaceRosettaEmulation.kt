/*
 * Records, in shared state, which hosts run under Rosetta emulation. One worker first waits for
 * the current workspace, then launches two independent coroutines. One checks the workspace server
 * itself and the other checks every RosettaApi service. Each emulated case creates a
 * RosettaEmulationEntity holding a host id and a presentable name.
 */
package fleet.plugins.misc.workspace

import fleet.common.currentWorkspace
import fleet.common.topology.each
import fleet.dock.connectors.isUnderRosetta
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collect
import fleet.kernel.shared
import fleet.kernel.waitForNotNull
import fleet.plugins.misc.common.workspace.RosettaEmulationEntity
import fleet.plugins.misc.protocol.workspace.RosettaApi
import fleet.util.logging.KLoggers
import kotlinx.coroutines.launch

fun ContributionScope.rosettaEmulationWorker() {
  worker("check rosetta emulation on workspace") {
    // Suspends until currentWorkspace() is non-null; the host id is read once here.
    val workspaceHostId = waitForNotNull {
      currentWorkspace()
    }.workspaceHostId

    val logger = KLoggers.logger { }
    launch {
      // A missing context element or null value is treated as not emulated, so nothing is
      // recorded.
      if (coroutineContext[isUnderRosetta]?.value?.value == true) {
        logger.warn { "Workspace Server is running under Rosetta" }
        change {
          shared {
            RosettaEmulationEntity.new {
              it[RosettaEmulationEntity.hostIdAttr] = workspaceHostId
              it[RosettaEmulationEntity.presentableNameAttr] = "Fleet"
            }
          }
        }
      }
    }
    launch {
      // For each RosettaApi service collected, the service itself is asked about emulation, and
      // its entity uses the provider's endpoint host.
      RosettaApi.each().collect { service ->
        if (service.api.isUnderRosetta()) {
          logger.warn { "Service Provider ${service.provider.providerPresentableName} is running under Rosetta" }
          change {
            shared {
              RosettaEmulationEntity.new {
                it[RosettaEmulationEntity.hostIdAttr] = service.provider.endpoint.runningOnHostId
                it[RosettaEmulationEntity.presentableNameAttr] = service.provider.providerPresentableName
              }
            }
          }
        }
      }
    }
  }
}
