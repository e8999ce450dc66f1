/*
 * Adds the node carried by a NodeAdded event under the given tree node through the launcher's
 * addChild; any other event type fails the cast.
 */
package fleet.plugins.dotnet.workspace.runTasks.unitTests

import fleet.plugins.dotnet.workspace.services.UnitTestEvent
import fleet.workspace.run.api.test.TestNodeModifier

internal class DotnetUnitTestRunTaskLauncherRunAsyncClosure2x2x1x1x2(
  private val launcher: DotnetUnitTestRunTaskLauncher,
  private val event: UnitTestEvent,
) : (TestNodeModifier) -> Unit {
  override fun invoke(nodeModifier: TestNodeModifier) {
    launcher.addChild(nodeModifier, (event as UnitTestEvent.NodeAdded).node)
  }
}
