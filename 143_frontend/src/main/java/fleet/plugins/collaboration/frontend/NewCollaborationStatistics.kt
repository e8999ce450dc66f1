/*
 * A change callback that creates one statistics entity for a workspace when invoked. The entity
 * records the given start time, the published session id and the number of active users at that
 * moment. The caller gets the new entity back.
 */
package fleet.plugins.collaboration.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.WorkspaceEntity
import fleet.common.user.UserEntity
import fleet.util.UID

internal class NewCollaborationStatistics(private val workspace: WorkspaceEntity,
                                          private val start: Long,
                                          private val publishedId: UID,
) : (ChangeScope) -> CollaborationStatisticsEntity {

  override fun invoke(change: ChangeScope): CollaborationStatisticsEntity {
    return change.new(CollaborationStatisticsEntity) {
      it.set(CollaborationStatisticsEntity.workspaceAttr, workspace)
      // The count is taken when invoke runs inside the change, not when this object is
      // constructed.
      it.set(CollaborationStatisticsEntity.maxUserCountAttr, UserEntity.all().count { user -> user.active })
      it.set(CollaborationStatisticsEntity.startAttr, start)
      it.set(CollaborationStatisticsEntity.sessionIdAttr, publishedId)
    } as CollaborationStatisticsEntity
  }
}
