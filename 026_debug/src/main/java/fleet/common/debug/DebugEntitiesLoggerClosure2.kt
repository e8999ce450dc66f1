package fleet.common.debug

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

internal object DebugEntitiesLoggerClosure2 : () -> KLogger {
  // the logger name is derived from the class of the empty lambda
  override fun invoke(): KLogger =
    KLoggers.logger(loggerNameFromSource {})
}
