package fleet.supervisor.impl.ship

import fleet.util.logging.KLoggers

/**
 * Private holder giving this file its own named logger.
 */
internal object WithSupervisorShip {
  val logger = KLoggers.logger(WithSupervisorShip::class)
}
