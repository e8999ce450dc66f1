/*
 * Supplies a logger on each call, created by KLoggers with the name from loggerNameFromSource.
 */
package fleet.frontend.code.documentation

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

internal object ShowDocumentationLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger(loggerNameFromSource {})
}
