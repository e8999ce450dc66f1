package fleet.plugins.dap.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.protocol.debug.ProcessAttachInfo

interface FleetDapDebuggerSupport {
  /**
   * Labels of the project root tags on which this debugger can be spawned.
   */
  val projectRootTagLabels: List<String>

  /**
   * Failures come back inside Result rather than as thrown exceptions, so callers must check it.
   */
  suspend fun getProcessesToAttach(): Result<List<ProcessAttachInfo>>
  suspend fun launchDebuggerSession(sharedProjectRootEntity: SharedProjectRootEntity): Result<DebuggerSession>
}
