/*
 * Builds the logger that the conda provider's lazy logger property holds.
 */
package fleet.workspace.python

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object PythonToolchainLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger {
    return KLoggers.logger {}
  }

}
