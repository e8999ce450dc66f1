/*
 * Function object whose each invocation asks KLoggers for a logger named through
 * loggerNameFromSource.
 */
package fleet.java.common

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

internal object JpsServiceLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger(loggerNameFromSource {})
}
