/*
 * Returns a KLogger from KLoggers on every invoke, named by loggerNameFromSource given an empty
 * lambda.
 */
package fleet.ssh.frontend.mina

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

internal object FleetSshConnectionLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger {
    return KLoggers.logger(loggerNameFromSource({}))
  }
}
