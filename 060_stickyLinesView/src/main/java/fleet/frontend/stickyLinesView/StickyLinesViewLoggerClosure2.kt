/*
 * Creates a KLogger through KLoggers on each call, naming it with loggerNameFromSource on an empty
 * lambda.
 */
package fleet.frontend.stickyLinesView

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

internal object StickyLinesViewLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger {
    return KLoggers.logger(loggerNameFromSource {})
  }
}
