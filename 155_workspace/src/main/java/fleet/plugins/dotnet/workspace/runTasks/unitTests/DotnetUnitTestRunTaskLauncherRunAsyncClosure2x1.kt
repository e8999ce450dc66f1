/*
 * Reports whether the panel is still active: true for any status except STOPPED, false once it is
 * STOPPED.
 */
package fleet.plugins.dotnet.workspace.runTasks.unitTests

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus

internal class DotnetUnitTestRunTaskLauncherRunAsyncClosure2x1(private val panel: RunNodeEntity) : () -> Boolean {
  override fun invoke(): Boolean {
    return panel.status != RunNodeStatus.STOPPED
  }
}
