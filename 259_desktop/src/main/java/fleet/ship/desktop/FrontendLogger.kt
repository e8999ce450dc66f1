package fleet.ship.desktop

import fleet.util.logging.KLoggers

/**
 * Holder of the logger the frontend ship writes under.
 */
internal object Frontend {
  val logger = KLoggers.logger(Frontend::class)
}
