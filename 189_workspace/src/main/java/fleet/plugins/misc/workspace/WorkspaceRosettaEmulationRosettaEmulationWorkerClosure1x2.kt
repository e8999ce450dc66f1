/*
 * Watches RosettaService entries and, for each one running under Rosetta emulation, logs a warning
 * and creates a shared RosettaEmulationEntity holding its provider's host id and presentable name,
 * all inside the suspend function that runs this class.
 */
package fleet.plugins.misc.workspace

import fleet.common.topology.hostId
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.plugins.misc.common.workspace.RosettaEmulationEntity
import fleet.plugins.misc.common.workspace.RosettaService
import fleet.util.logging.KLogger
import kotlinx.coroutines.CoroutineScope

// Records a shared RosettaEmulationEntity for every service provider that runs under Rosetta emulation.
internal class WorkspaceRosettaEmulationRosettaEmulationWorkerClosure1x2(
  private val logger: KLogger,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The block runs once for each RosettaService the query yields; services not under Rosetta
    // create no entity.
    each<RosettaService>().collect { service ->
      if (service.isUnderRosetta()) {
        // The check skips building the interpolated message when warnings are disabled.
        if (logger.isWarnEnabled) {
          logger.warn("Service Provider ${service.legacyProvider.presentableName} is running under Rosetta")
        }
        change {
          shared {
            new(RosettaEmulationEntity) {
              it[RosettaEmulationEntity.hostIdAttr] = service.legacyProvider.hostId
              it[RosettaEmulationEntity.presentableNameAttr] = service.legacyProvider.presentableName
            }
          }
        }
      }
    }
  }
}
