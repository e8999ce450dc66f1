/*
 * Gives this package's logger on demand by calling KLoggers.logger on each invoke.
 */
package fleet.plugins.smartMode.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object ProjectImportProblemsUpdatingLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger {}
}
