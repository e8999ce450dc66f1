/*
 * Returns a logger whose name comes from loggerNameFromSource applied to an empty lambda.
 */
package fleet.workspace.run.impl.terminal

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

internal object TerminalLogClosure2 : () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger(loggerNameFromSource {})
}
