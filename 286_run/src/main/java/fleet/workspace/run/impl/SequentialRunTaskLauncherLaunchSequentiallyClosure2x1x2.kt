/*
 * Runs as a ChangeScope function inside a change and sets FAILED whatever the current status is,
 * unlike the success step, which first checks for RUNNING.
 */
package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.SequentialRunNodeEntity

// Marks the sequential run node as failed
internal class SequentialRunTaskLauncherLaunchSequentiallyClosure2x1x2(
  private val sequentialRunNodeEntity: SequentialRunNodeEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    sequentialRunNodeEntity.status = RunNodeStatus.FAILED
  }
}
