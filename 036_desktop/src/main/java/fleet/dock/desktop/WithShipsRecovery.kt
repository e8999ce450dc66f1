package fleet.dock.desktop

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * Holder for this file's logger, named after this object.
 */
internal object WithShipsRecovery {
  val logger: KLogger = KLoggers.logger(WithShipsRecovery::class)
}
