/*
 * Function object that creates a logger through KLoggers each time it is invoked.
 */
package fleet.frontend.debug

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object DebugVariablesViewLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger { }
}
