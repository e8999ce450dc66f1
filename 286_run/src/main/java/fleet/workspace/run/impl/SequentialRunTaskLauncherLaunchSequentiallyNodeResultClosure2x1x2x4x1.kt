/*
 * Predicate closure that reports whether the captured node's status is RUNNING, reading the status
 * fresh on every call.
 */
package fleet.workspace.run.impl

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus

internal class SequentialRunTaskLauncherLaunchSequentiallyNodeResultClosure2x1x2x4x1(private val node: RunNodeEntity): () -> Boolean {
  override fun invoke(): Boolean {
    return node.status == RunNodeStatus.RUNNING
  }
}
