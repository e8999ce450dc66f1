/*
 * Applies a TestTreeInitial event to the root node by copying the root's title and its status
 * mapped through the launcher, then adding each child through addChild.
 */
package fleet.plugins.dotnet.workspace.runTasks.unitTests

import fleet.plugins.dotnet.workspace.services.UnitTestEvent
import fleet.workspace.run.api.test.TestNodeModifier

internal class DotnetUnitTestRunTaskLauncherRunAsyncClosure2x2x1x1x1(
  private val event: UnitTestEvent,
  private val launcher: DotnetUnitTestRunTaskLauncher,
) : (TestNodeModifier) -> Unit {
  override fun invoke(nodeModifier: TestNodeModifier) {
    // Each access casts the event to TestTreeInitial, so any other event type throws
    // ClassCastException.
    nodeModifier.title = (event as UnitTestEvent.TestTreeInitial).root.title
    nodeModifier.status = launcher.toTestingState((event as UnitTestEvent.TestTreeInitial).root.state.itemStatus)
    // The root is visible only when it has no children.
    nodeModifier.visible = (event as UnitTestEvent.TestTreeInitial).root.children.isEmpty()
    (event as UnitTestEvent.TestTreeInitial).root.children.forEach {
      launcher.addChild(nodeModifier, it)
    }
  }
}
