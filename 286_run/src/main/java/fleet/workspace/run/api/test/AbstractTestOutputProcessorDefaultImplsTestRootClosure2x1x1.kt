/*
 * Builds the root test tree entity for a run task inside a database change, ready to be the tree
 * that blobs are handled against.
 */
package fleet.workspace.run.api.test

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.run.api.test.TestNodeType
import fleet.common.run.api.test.TestTreeEntity
import fleet.common.run.api.test.TestingState
import fleet.kernel.shared
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunOutput

internal class AbstractTestOutputProcessorDefaultImplsTestRootClosure2x1x1(
  private val previousOutput: RunOutput,
  private val runTask: RunTask,
) : (ChangeScope) -> TestTreeEntity {
  override fun invoke(it: ChangeScope): TestTreeEntity {
    return it.shared {
      // The root is typed OTHER and attached to the run node of the earlier output.
      createTestTree(TestNodeType.OTHER, previousOutput.runNodeEntity, runTask) {
        title = runTask.title
        // The root starts in RUNNING and takes its title from the run task.
        status = TestingState.RUNNING
      }
    }
  }
}
