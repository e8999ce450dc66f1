/*
 * Coroutine closure that calls propagateTerminalOwnerEntity with the sequential parent and the
 * captured node, inside tryWithCondition.
 */
package fleet.workspace.run.impl

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.SequentialRunNodeEntity
import fleet.kernel.tryWithCondition
import kotlinx.coroutines.CoroutineScope

internal class SequentialRunTaskLauncherLaunchSequentiallyNodeResultClosure2x1x2x2(private val node: RunNodeEntity, private val sequentialRunNodeEntity: SequentialRunNodeEntity): suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(p1: CoroutineScope) {
    // The condition re-reads the node's status each time it is checked and holds only while it is
    // RUNNING.
    tryWithCondition({ node.status == RunNodeStatus.RUNNING }) {
      propagateTerminalOwnerEntity(sequentialRunNodeEntity, node)
    }
  }

}
