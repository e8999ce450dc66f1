/*
 * Provides a logger on demand: each invoke asks KLoggers for one named from
 * TerminalTabEntityLoggerInvokeInlinedLoggerClosure2x1 through loggerNameFromSource.
 */
package fleet.frontend.run.impl.terminal

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

internal object TerminalTabEntityLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger {
    return KLoggers.logger(loggerNameFromSource(TerminalTabEntityLoggerInvokeInlinedLoggerClosure2x1))
  }
}
