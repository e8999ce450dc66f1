/*
 * Fills one test-tree node from a UnitTestNodeDto, setting its title, mapped status and optional
 * location metadata, then passes each child DTO to the launcher's addChild so nested children are
 * built there.
 */
package fleet.plugins.dotnet.workspace.runTasks.unitTests

import fleet.plugins.dotnet.common.DotnetUnitTestTreeNodePayload
import fleet.plugins.dotnet.workspace.services.UnitTestNodeDto
import fleet.workspace.run.api.test.TestNodeModifier
import fleet.workspace.run.api.test.addMetadata

internal class DotnetUnitTestRunTaskLauncherAddChildClosure(
  private val item: UnitTestNodeDto,
  private val launcher: DotnetUnitTestRunTaskLauncher,
) : (TestNodeModifier) -> Unit {
  override fun invoke(nodeModifier: TestNodeModifier) {
    // A non-empty short message is appended in parentheses: title "Foo" with message "timed out"
    // gives "Foo (timed out)", while an empty message leaves "Foo".
    nodeModifier.title = item.title + if (item.state.shortMessage.isEmpty()) "" else " (${item.state.shortMessage})"
    nodeModifier.status = launcher.toTestingState(item.state.itemStatus)
    val location = item.location
    if (location != null) {
      nodeModifier.addMetadata(DotnetUnitTestTreeNodePayload(location))
    }
    for (child in item.children) {
      launcher.addChild(nodeModifier, child)
    }
  }
}
