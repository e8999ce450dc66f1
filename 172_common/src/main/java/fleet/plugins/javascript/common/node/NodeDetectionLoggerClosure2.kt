package fleet.plugins.javascript.common.node

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

/**
 * Supplies a logger lazily, so the logger is created only when invoked.
 */
internal object NodeDetectionLoggerClosure2 : () -> KLogger {

  // The empty lambda only serves as the source the logger name is derived from.
  override fun invoke(): KLogger = KLoggers.logger(loggerNameFromSource { })
}
