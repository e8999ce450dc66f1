/*
 * Returns a KLogger named by loggerNameFromSource applied to LoggerNameSource, calling
 * KLoggers.logger on each invoke.
 */
package fleet.frontend.ui.workspaces

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

internal object RemoteWorkspaceStatusLogger : () -> KLogger {
  override fun invoke(): KLogger {
    return KLoggers.logger(loggerNameFromSource(LoggerNameSource))
  }
}
