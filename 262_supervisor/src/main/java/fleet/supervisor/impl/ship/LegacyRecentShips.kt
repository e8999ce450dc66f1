package fleet.supervisor.impl.ship

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object LegacyRecentShips {
  /**
   * Logger named after this object's class.
   */
  val logger: KLogger = KLoggers.logger(LegacyRecentShips::class)
}
