/*
 * Builds a logger whose name comes from the source location of an empty lambda.
 */
package fleet.frontend.navigation

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

internal object NavigationLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger {
    return KLoggers.logger(loggerNameFromSource { })
  }
}
