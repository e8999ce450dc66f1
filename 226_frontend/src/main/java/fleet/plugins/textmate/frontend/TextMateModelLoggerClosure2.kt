/*
 * Supplies the shared lazy logger on first use, naming it from this source location.
 */
package fleet.plugins.textmate.frontend

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

internal object TextMateModelLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger(loggerNameFromSource { })
}
