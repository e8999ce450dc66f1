/*
 * Builds a logger named from the source location of an empty lambda passed to
 * loggerNameFromSource.
 */
package fleet.frontend.theme

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

internal object ThemesLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger(loggerNameFromSource {})
}
