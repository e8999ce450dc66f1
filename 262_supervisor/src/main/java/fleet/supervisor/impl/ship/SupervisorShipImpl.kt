package fleet.supervisor.impl.ship

import fleet.bundles.PluginName
import fleet.kernel.rete.first
import fleet.supervisor.api.SupervisorKey
import fleet.util.logging.KLoggers

private val logger = KLoggers.logger(SupervisorShipImpl::class)

/**
 * Loads the supervisor plugin from [bundle] and waits until the supervisor entity with [key] appears.
 */
internal suspend fun loadShipHostSupervisor(key: SupervisorKey, bundle: String): ShipHostSupervisorEntity {
  val name = PluginName(bundle)
  // The plugin is loaded first, and only then is the entity awaited.
  loadSupervisorPlugin(name)
  logger.info("waiting for supervisor $key to load")
  val query = ShipHostSupervisorEntity.bySupervisorKey(key)
  // Suspends until an entity with the key exists, so this never returns early but also has no
  // timeout.
  val supervisorEntity = query.first()
  logger.info("supervisor plugin is successfully installed")
  return supervisorEntity
}
