/*
 * When invoked, returns a logger whose name loggerNameFromSource derives from an empty lambda
 * here.
 */
package fleet.mercury.workspace.compose.resources

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

internal object MercuryComposeResourcesWatcherLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger {
    return KLoggers.logger(loggerNameFromSource {})
  }
}
