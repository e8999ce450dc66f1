/*
 * Supplies a logger whose name is taken from the source location of an empty lambda, fetched on
 * each call.
 */
package fleet.toolchain.workspace.impl.binding

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

internal object DefaultToolchainWorkerLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger {
    return KLoggers.logger(loggerNameFromSource {})
  }
}
