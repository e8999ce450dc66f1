/*
 * Supplies a logger from a no-argument function object, creating a fresh one with KLoggers.logger
 * on every invoke.
 */
package fleet.frontend.code.daemon.ui

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object AltEnterPopupEntityLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger {
    return KLoggers.logger {}
  }
}
