/*
 * Sets up a newly created sequential run node from its run task by copying the task title and
 * marking the node as RUNNING.
 */
package fleet.workspace.run.impl

import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.SequentialRunNodeEntity
import fleet.protocol.run.RunTask

internal class SequentialRunTaskLauncherLaunchSequentiallySequentialRunNodeEntityClosure1x1(private val runTask: RunTask) : (SequentialRunNodeEntity) -> Unit {
  override fun invoke(newShared: SequentialRunNodeEntity) {
    newShared.title = runTask.title
    newShared.status = RunNodeStatus.RUNNING
  }
}
