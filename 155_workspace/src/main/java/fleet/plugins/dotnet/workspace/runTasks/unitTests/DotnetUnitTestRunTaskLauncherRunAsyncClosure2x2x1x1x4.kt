/*
 * Updates only a node's status from a NodeChanged event, mapping the event's item status through
 * the launcher's toTestingState, and leaves its title and children as they are.
 */
package fleet.plugins.dotnet.workspace.runTasks.unitTests

import fleet.plugins.dotnet.workspace.services.UnitTestEvent
import fleet.workspace.run.api.test.TestNodeModifier

internal class DotnetUnitTestRunTaskLauncherRunAsyncClosure2x2x1x1x4(
  private val launcher: DotnetUnitTestRunTaskLauncher,
  private val event: UnitTestEvent,
) : (TestNodeModifier) -> Unit {
  override fun invoke(nodeModifier: TestNodeModifier) {
    nodeModifier.status = launcher.toTestingState((event as UnitTestEvent.NodeChanged).itemStatus)
  }
}
