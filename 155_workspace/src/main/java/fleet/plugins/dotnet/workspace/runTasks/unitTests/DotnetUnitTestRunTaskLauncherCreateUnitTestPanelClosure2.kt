/*
 * Creates a run panel entity and its test tree in one shared change and returns them as a pair, so
 * callers get both handles together.
 */
package fleet.plugins.dotnet.workspace.runTasks.unitTests

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.test.TestNodeType
import fleet.common.run.api.test.TestTreeEntity
import fleet.common.run.api.test.TestingState
import fleet.kernel.shared
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.test.createTestTree

internal class DotnetUnitTestRunTaskLauncherCreateUnitTestPanelClosure2(
  private val runTask: RunTask,
  private val sessionTitle: String,
) : (ChangeScope) -> Pair<RunNodeEntity, TestTreeEntity> {
  override fun invoke(scope: ChangeScope): Pair<RunNodeEntity, TestTreeEntity> {
    return scope.shared {
      // The panel starts in RUNNING status and is titled with the session title.
      val panel = new(RunNodeEntity::class) {
        status = RunNodeStatus.RUNNING
        title = sessionTitle
      }
      // The tree root is a TEST_SUITE node attached to the panel and the run task, given a
      // placeholder title and RUNNING status.
      val testTree = createTestTree(TestNodeType.TEST_SUITE, panel, runTask) {
        title = "Searching for tests…"
        status = TestingState.RUNNING
      }
      panel to testTree
    }
  }
}
