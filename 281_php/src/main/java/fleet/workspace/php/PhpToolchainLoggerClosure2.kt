/*
 * Returns a logger from KLoggers each time it is invoked.
 */
package fleet.workspace.php

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object PhpToolchainLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger { }
}
