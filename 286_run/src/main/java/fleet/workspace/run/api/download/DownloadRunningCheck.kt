/*
 * A predicate that is true only while the given run entity's status is RUNNING, reread on each
 * call.
 */
package fleet.workspace.run.api.download

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus

class DownloadRunningCheck(private val downloadRunEntity: RunNodeEntity) : () -> Boolean {
  override fun invoke(): Boolean {
    return downloadRunEntity.status == RunNodeStatus.RUNNING
  }
}
