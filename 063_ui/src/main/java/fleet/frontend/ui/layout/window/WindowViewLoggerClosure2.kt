/*
 * Creates a KLogger through KLoggers.logger, deriving its name with loggerNameFromSource from a
 * local lambda.
 */
package fleet.frontend.ui.layout.window

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

internal object WindowViewLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger {
    // The lambda is never invoked; it only serves as the source for the logger name.
    val nameSource: () -> Unit = {}
    return KLoggers.logger(loggerNameFromSource(nameSource))
  }
}
