/*
 * Callback that marks the given run node as failed and sets its title to the run task's title.
 */
package fleet.plugins.javacript.workspace

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.protocol.run.RunTask

internal class NodeLauncherFailedPanelPanelClosure1x1(private val runTask: RunTask) : (RunNodeEntity) -> Unit {
  override fun invoke(newShared: RunNodeEntity) {
    newShared.status = RunNodeStatus.FAILED
    newShared.title = runTask.title
  }
}
