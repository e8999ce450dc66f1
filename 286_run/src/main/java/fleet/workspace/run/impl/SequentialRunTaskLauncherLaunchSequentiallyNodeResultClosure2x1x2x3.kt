/*
 * Coroutine closure with two steps in order. First it calls propagateProgress from the node to its
 * sequential parent inside tryWithCondition, which is keyed on the node being RUNNING. Then it
 * deletes the parent's progress output entity.
 */
package fleet.workspace.run.impl

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.SequentialRunNodeEntity
import fleet.common.run.api.output.progressOutputEntity
import fleet.kernel.change
import fleet.kernel.tryWithCondition
import kotlinx.coroutines.CoroutineScope

internal class SequentialRunTaskLauncherLaunchSequentiallyNodeResultClosure2x1x2x3(private val node: RunNodeEntity, private val sequentialRunNodeEntity: SequentialRunNodeEntity): suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(p1: CoroutineScope) {
    tryWithCondition({ node.status == RunNodeStatus.RUNNING }) {
      propagateProgress(node, sequentialRunNodeEntity)
    }
    // Drop the leftover progress output once the node is no longer running
    change {
      // When the parent has no progress output entity, the safe call skips the deletion and the
      // change block does nothing.
      sequentialRunNodeEntity.progressOutputEntity?.let {
        delete(it)
      }
    }
  }

}
