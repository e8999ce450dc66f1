/*
 * Supplies a logger through a function object, asking KLoggers for one on each call.
 */
package fleet.java.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object BuildExtensionsLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger {}
}
