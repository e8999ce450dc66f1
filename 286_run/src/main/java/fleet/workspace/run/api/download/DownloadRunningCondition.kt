/*
 * The condition passed to tryWithCondition. It is true only while the run entity's status is
 * RUNNING and is rechecked on each invocation.
 */
package fleet.workspace.run.api.download

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus

class DownloadRunningCondition(private val downloadRunEntity: RunNodeEntity) : () -> Boolean {
  override fun invoke(): Boolean {
    return downloadRunEntity.status == RunNodeStatus.RUNNING
  }
}
