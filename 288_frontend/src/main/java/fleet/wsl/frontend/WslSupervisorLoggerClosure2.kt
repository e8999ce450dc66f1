package fleet.wsl.frontend

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

internal object WslSupervisorLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger {
    // The logger name comes from the source location of the empty lambda, which ties log lines to
    // this file.
    return KLoggers.logger(loggerNameFromSource {})
  }
}
