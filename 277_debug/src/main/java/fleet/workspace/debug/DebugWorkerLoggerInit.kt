/*
 * Supplies, on each invocation, a logger keyed to the XDebugWorkspaceApi class.
 */
package fleet.workspace.debug

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

private object DebugWorkerLoggerInit : () -> KLogger {

  override fun invoke(): KLogger {
    return KLoggers.logger(XDebugWorkspaceApi::class)
  }
}
