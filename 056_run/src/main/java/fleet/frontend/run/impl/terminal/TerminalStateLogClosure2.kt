package fleet.frontend.run.impl.terminal

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

internal object TerminalStateLogClosure2 : () -> KLogger {
  // the logger name is derived from the class of the empty lambda
  override fun invoke(): KLogger = KLoggers.logger(loggerNameFromSource {})
}
