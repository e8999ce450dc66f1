/*
 * Returns a KLogger from KLoggers, named by passing an empty lambda to loggerNameFromSource, on
 * every call.
 */
package fleet.toolchain.workspace.impl.provider

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

internal object ToolchainProviderWorkerLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger {
    return KLoggers.logger(loggerNameFromSource {})
  }
}
