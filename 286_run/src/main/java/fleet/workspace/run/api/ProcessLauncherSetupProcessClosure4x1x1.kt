/*
 * within a change scope, writes a finished process's exit code to its process info, if there is
 * one, and sets the run node's status from that code
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.ExitStatus
import fleet.api.getExitCode
import fleet.common.run.api.ProcessInfoEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus

internal class ProcessLauncherSetupProcessClosure4x1x1(
  private val processInfoEntity: ProcessInfoEntity?,
  private val exitStatus: ExitStatus,
  private val runNodeEntity: RunNodeEntity,
) : (ChangeScope) -> Unit {
  override operator fun invoke(change: ChangeScope) {
    processInfoEntity?.let {
      it.exitCode = exitStatus.getExitCode()
    }
    // exit code 0 maps to SUCCEED; any other code, say 137, maps to FAILED
    when (exitStatus.getExitCode()) {
      0 -> runNodeEntity.status = RunNodeStatus.SUCCEED
      else -> runNodeEntity.status = RunNodeStatus.FAILED
    }
  }
}
