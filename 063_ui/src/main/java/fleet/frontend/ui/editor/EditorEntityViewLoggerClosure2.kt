/*
 * Builds a logger from KLoggers.logger with an empty lambda, and does so again on every
 * invocation.
 */
package fleet.frontend.ui.editor

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object EditorEntityViewLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger { }
}
