package fleet.common.plugins

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

object ShipUpdating {
  /**
   * Shared logger, keyed by the ShipUpdating class, for ship update messages.
   */
  val logger: KLogger = KLoggers.logger(ShipUpdating::class)
}
