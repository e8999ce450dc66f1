package elnovia.ui.core

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * Shared logger for the elnovia ui core package.
 */
object ElnoviaLogger {
  val logger: KLogger = KLoggers.logger(ElnoviaLogger::class)
}
