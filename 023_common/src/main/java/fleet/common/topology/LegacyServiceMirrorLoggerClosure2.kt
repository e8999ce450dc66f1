/*
 * Builds a fresh KLogger on each call, named by passing LoggerNameSource to loggerNameFromSource.
 */
package fleet.common.topology

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

internal object LegacyServiceMirrorLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger(loggerNameFromSource(LoggerNameSource))
}
