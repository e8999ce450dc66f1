/*
 * Chooses which entity's output to show for the run tab and renders it as a focus group. It reads
 * the node list from the state cell, takes the first node that still exists and maps it to an
 * output entity. When the list is empty or no listed node exists, it falls back to the root run
 * node.
 */
package fleet.frontend.run.impl.view

import androidx.compose.foundation.focusGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.exists

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.isRoot
import fleet.common.run.impl.test.FailedTestNodeRerunEntity
import fleet.common.run.impl.test.RerunTestNodeContextEntity
import fleet.common.run.impl.test.producedBy

import elnovia.ElnoviaContext
import elnovia.StateCell

internal class RunNodeViewRunNodeViewOutputViewClosure1x1x1(
  private val currentTestNodes: StateCell<List<TestNodeEntity>>,
  private val rootRunNodeEntity: RunNodeEntity,
) : (@Composable (ElnoviaContext) -> Unit) {
  @Composable
  override fun invoke(context: ElnoviaContext) {
    val outputEntity: EntityWithOutput = context.read(currentTestNodes).firstOrNull(TestNodeEntity::exists)?.let { latestNode ->
      when {
        // A root test node shows the output of the run node that produced it.
        latestNode.isRoot() -> latestNode.producedBy
        // If the node's status is terminal, or its producer's status is not, a failed-node rerun
        // entity pointing at the node supplies its failed run node; without one, the node's own
        // output is used.
        latestNode.status.terminal || !latestNode.producedBy.status.terminal -> {
          entityOnNonUniqueAttribute(FailedTestNodeRerunEntity.originalNodeAttr, latestNode)?.failedRunNodeEntity ?: latestNode
        }
        else -> entityOnNonUniqueAttribute(RerunTestNodeContextEntity.originalTestNodeEntitiesAttr, latestNode)
                  ?.runTaskRequestEntity?.runNodeEntity ?: latestNode
      }
    } ?: rootRunNodeEntity
    context.renderOutput(outputEntity, Modifier.focusGroup())
  }
}
