package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.SequentialRunNodeEntity

// Marks the sequential run node as succeeded if it is still running
internal class SequentialRunTaskLauncherLaunchSequentiallyClosure2x1x3(
  private val sequentialRunNodeEntity: SequentialRunNodeEntity,
) : (ChangeScope) -> Unit {
  /**
   * The RUNNING check keeps a FAILED or other final status from being replaced by SUCCEED.
   */
  override fun invoke(changeScope: ChangeScope) {
    if (sequentialRunNodeEntity.status == RunNodeStatus.RUNNING) {
      sequentialRunNodeEntity.status = RunNodeStatus.SUCCEED
    }
  }
}
