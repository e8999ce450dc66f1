/*
 * Marks a run node as failed and sets its title to the one captured at construction.
 */
package fleet.plugins.dotnet.workspace.runTasks

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus

internal class DotnetRunTasksFailedPanelPanelClosure1x1(private val title: String) : (RunNodeEntity) -> Unit {
  override fun invoke(newShared: RunNodeEntity) {
    newShared.status = RunNodeStatus.FAILED
    newShared.title = title
  }
}
