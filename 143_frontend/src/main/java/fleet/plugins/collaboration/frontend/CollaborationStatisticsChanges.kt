package fleet.plugins.collaboration.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.WorkspaceEntity
import fleet.util.UID

/** Stores the statistics of the session [sessionId] of [workspace], started at [start]. */
internal fun ChangeScope.recordSessionStart(workspace: WorkspaceEntity, start: Long, sessionId: UID): CollaborationStatisticsEntity =
  NewCollaborationStatistics(workspace, start, sessionId)(this)

/** Drops the statistics of a finished session. */
internal fun ChangeScope.resetStatistics(statistics: CollaborationStatisticsEntity) {
  DeleteCollaborationStatistics(statistics)(this)
}
