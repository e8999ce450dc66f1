/*
 * Each call asks KLoggers for a logger named by loggerNameFromSource applied to an empty lambda.
 */
package fleet.workspace.run.impl.terminal

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

internal object AlacrittyLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger {
    return KLoggers.logger(loggerNameFromSource {})
  }
}
