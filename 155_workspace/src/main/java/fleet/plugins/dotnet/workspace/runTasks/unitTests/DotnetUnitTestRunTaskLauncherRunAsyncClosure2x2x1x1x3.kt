/*
 * Handles a NodeRemoved event by finding the node with the event's test id in the test tree and
 * deleting it inside a shared change.
 */
package fleet.plugins.dotnet.workspace.runTasks.unitTests

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.run.api.test.TestTreeEntity
import fleet.common.run.api.test.findNodeOrNull
import fleet.kernel.shared
import fleet.plugins.dotnet.workspace.services.UnitTestEvent

internal class DotnetUnitTestRunTaskLauncherRunAsyncClosure2x2x1x1x3(
  private val testTree: TestTreeEntity,
  private val event: UnitTestEvent,
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    scope.shared {
      // When no node has that id, nothing is deleted.
      testTree.findNodeOrNull((event as UnitTestEvent.NodeRemoved).nodeId.testId)?.let {
        delete(it)
      }
    }
  }
}
