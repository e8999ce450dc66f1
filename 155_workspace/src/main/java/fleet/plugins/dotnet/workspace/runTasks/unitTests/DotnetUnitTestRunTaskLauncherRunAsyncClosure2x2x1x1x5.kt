/*
 * On a SessionFinished event, sets the panel status to the run-node status that the launcher maps
 * from the event's status, within the given change scope.
 */
package fleet.plugins.dotnet.workspace.runTasks.unitTests

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.run.api.RunNodeEntity
import fleet.plugins.dotnet.workspace.services.UnitTestEvent

internal class DotnetUnitTestRunTaskLauncherRunAsyncClosure2x2x1x1x5(
  private val panel: RunNodeEntity,
  private val launcher: DotnetUnitTestRunTaskLauncher,
  private val event: UnitTestEvent,
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    panel.status = launcher.toRunNodeStatus((event as UnitTestEvent.SessionFinished).status)
  }
}
