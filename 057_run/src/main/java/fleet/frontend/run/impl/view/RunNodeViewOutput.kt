/*
 * Picks the entity whose output the run view shows, using the stored test-node selection, and
 * renders it with renderOutput inside a focus group. Each branch maps a selected test node to a
 * run node. It falls back to the test node itself when no linking entity is found.
 */
package fleet.frontend.run.impl.view

import androidx.compose.foundation.focusGroup
import androidx.compose.ui.Modifier
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.exists
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.isRoot
import fleet.common.run.impl.test.FailedTestNodeRerunEntity
import fleet.common.run.impl.test.RerunTestNodeContextEntity
import fleet.common.run.impl.test.producedBy
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class RunNodeViewRunNodeViewOutputViewClosure1x1x1(
  private val currentTestNodes: StateCell<List<TestNodeEntity>>,
  private val rootRunNodeEntity: RunNodeEntity
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    // shows the output belonging to the first still existing selected test node, or the root run node's output
    val maybeSelectedTestNode = context.read(currentTestNodes).firstOrNull { it.exists() }
    val testTreeNodeEntity = maybeSelectedTestNode?.let { testTreeNodeEntity ->
      when {
        // A root test node shows the output of the run node that produced it.
        testTreeNodeEntity.isRoot -> testTreeNodeEntity.producedBy

        // test node is not finished, but causing rerun
        !testTreeNodeEntity.status.terminal && testTreeNodeEntity.producedBy.status.terminal -> {
          RerunTestNodeContextEntity.originalTestNodeEntitiesAttr.entityOnNonUniqueAttribute(testTreeNodeEntity)?.runTaskRequestEntity?.runNodeEntity ?: testTreeNodeEntity
        }
        else -> {
          // Otherwise, a node recorded as the original of a failed-test rerun shows that rerun's
          // failed run node.
          FailedTestNodeRerunEntity.originalNodeAttr.entityOnNonUniqueAttribute(testTreeNodeEntity)?.failedRunNodeEntity ?: testTreeNodeEntity
        }
      }
    } ?: rootRunNodeEntity

    context.renderOutput(testTreeNodeEntity, modifier = Modifier.focusGroup())
  }
}
