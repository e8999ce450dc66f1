/*
 * Returns a logger from KLoggers each time it is invoked.
 */
package fleet.ssh.frontend.mina

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object FleetSshClientLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger {}
}
