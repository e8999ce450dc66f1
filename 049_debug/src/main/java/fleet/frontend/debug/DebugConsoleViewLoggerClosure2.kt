/*
 * On each call, returns the logger that KLoggers gives for the DebugConsoleEntity class.
 */
package fleet.frontend.debug

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object DebugConsoleViewLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger(DebugConsoleEntity::class)
}
