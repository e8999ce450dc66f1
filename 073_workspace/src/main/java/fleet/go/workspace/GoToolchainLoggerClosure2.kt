/*
 * Supplies a logger by calling KLoggers.logger with an empty lambda.
 */
package fleet.go.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object GoToolchainLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger {}
}
