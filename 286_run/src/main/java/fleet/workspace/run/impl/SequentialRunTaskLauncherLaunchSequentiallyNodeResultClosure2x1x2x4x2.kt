/*
 * Coroutine closure that suspends in waitFor until the sequential parent's status is STOPPED. Then
 * it sets the captured child node's status to STOPPED inside change.
 */
package fleet.workspace.run.impl

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.SequentialRunNodeEntity
import fleet.kernel.change
import fleet.kernel.waitFor
import kotlinx.coroutines.CoroutineScope

internal class SequentialRunTaskLauncherLaunchSequentiallyNodeResultClosure2x1x2x4x2(private val sequentialRunNodeEntity: SequentialRunNodeEntity, private val node: RunNodeEntity): suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(p1: CoroutineScope) {
    waitFor {
      sequentialRunNodeEntity.status == RunNodeStatus.STOPPED
    }
    // This runs only after waitFor returns, so the child is not marked STOPPED before the parent
    // is.
    change {
      node.status = RunNodeStatus.STOPPED
    }
  }

}
