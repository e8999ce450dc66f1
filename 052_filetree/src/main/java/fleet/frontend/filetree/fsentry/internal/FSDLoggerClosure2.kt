/*
 * Returns a logger obtained from KLoggers on each call.
 */
package fleet.frontend.filetree.fsentry.internal

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object FSDLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger { }
}
