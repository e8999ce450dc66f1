/*
 * Calls KLoggers.logger with an empty lambda and returns the resulting logger.
 */
package fleet.frontend.ui.workspaces

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object RemoteWorkspaceStatusPanelLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger {
    return KLoggers.logger {}
  }
}
