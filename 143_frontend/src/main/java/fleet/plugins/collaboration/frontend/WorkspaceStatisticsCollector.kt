/*
 * Tracks one workspace's collaboration session from a flow of nullable UIDs: a non-null UID
 * records and logs a start, while null logs the finish and resets stored statistics. A second
 * non-null UID without an intervening null fails the require.
 */
package fleet.plugins.collaboration.frontend

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute

import fleet.common.WorkspaceEntity
import fleet.common.log
import fleet.kernel.change
import fleet.util.UID

import kotlinx.coroutines.flow.FlowCollector

internal class WorkspaceStatisticsCollector(private val workspace: WorkspaceEntity) : FlowCollector<UID?> {

  override suspend fun emit(value: UID?) {
    val statisticsEntity = entityOnNonUniqueAttribute(CollaborationStatisticsEntity.workspaceAttr, workspace) as CollaborationStatisticsEntity?

    if (value != null) {
      // a newly published session must not have statistics stored yet
      require(statisticsEntity == null)

      val newStart = System.currentTimeMillis()
      // The start is stored before logging, so a later null emit can find it.
      change {
        recordSessionStart(workspace, newStart, value)
      }

      log(CollaborationReports.sessionStartEvent, value.id)
    }
    else if (statisticsEntity != null) {
      val currentFinish = System.currentTimeMillis()
      // Example: start 1000, finish 4500 gives 3500 ms.
      val sessionTime = currentFinish - statisticsEntity.start
      log(CollaborationReports.sessionFinishEvent, statisticsEntity.sessionId.id, statisticsEntity.maxUserCount, sessionTime)
      change {
        resetStatistics(statisticsEntity)
      }
    }
  }
}
