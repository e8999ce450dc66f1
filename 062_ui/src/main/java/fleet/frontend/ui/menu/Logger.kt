package fleet.frontend.ui.menu

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * Shared logger for the package.
 */
internal object Logger {
  val logger: KLogger = KLoggers.logger(Logger::class)
}
