/*
 * Stores a finished process's exit code on its process-info entity and sets the run node's status
 * from that code, all within the given change scope.
 */
package fleet.workspace.run.impl.alacritty

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.ExitStatus
import fleet.api.exitCode
import fleet.common.run.api.ProcessInfoEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus

internal class AlacrittyLauncherLaunchClosure2x3x1x1(
  private val processInfoEntity: ProcessInfoEntity,
  private val exitStatus: ExitStatus,
  private val runNodeEntity: RunNodeEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.set(processInfoEntity, ProcessInfoEntity.exitCodeAttr, exitStatus.exitCode)
    // Only a code of 0 counts as success; for example, code 1 or -1 marks the run node FAILED.
    if (exitStatus.exitCode != 0) {
      runNodeEntity.status = RunNodeStatus.FAILED
    }
    else {
      runNodeEntity.status = RunNodeStatus.SUCCEED
    }
  }
}
