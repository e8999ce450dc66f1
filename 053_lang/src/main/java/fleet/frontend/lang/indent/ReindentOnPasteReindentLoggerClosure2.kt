/*
 * Supplies the logger for the ReindentOnPaste class, fetched from KLoggers on every invocation.
 */
package fleet.frontend.lang.indent

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object ReindentOnPasteReindentLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger {
    return KLoggers.logger(ReindentOnPaste::class)
  }
}
