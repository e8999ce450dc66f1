/*
 * Supplies a KLogger named through loggerNameFromSource; each invocation asks KLoggers for it.
 */
package fleet.mercury.workspace.gradle

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

internal object AndroidPluginMarkerLoggerFactory : () -> KLogger {
  override fun invoke(): KLogger {
    return KLoggers.logger(loggerNameFromSource {})
  }
}
