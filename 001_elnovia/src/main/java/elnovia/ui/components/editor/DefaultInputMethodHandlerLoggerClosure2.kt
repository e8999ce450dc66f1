/*
 * Supplies, when invoked, a logger tied to the InputMethodHandler class through KLoggers.
 */
package elnovia.ui.components.editor

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object DefaultInputMethodHandlerLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger(InputMethodHandler::class)
}
