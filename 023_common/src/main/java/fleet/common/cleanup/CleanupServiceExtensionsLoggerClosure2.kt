/*
 * Works as a zero-argument function that returns a logger for CleanupServiceExtensions when
 * invoked.
 */
package fleet.common.cleanup

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object CleanupServiceExtensionsLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger {
    return KLoggers.logger(CleanupServiceExtensions::class)
  }
}
