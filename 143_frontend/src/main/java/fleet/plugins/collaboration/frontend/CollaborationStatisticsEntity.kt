/*
 * Stores one collaboration session's statistics as a database entity: its workspace, the highest
 * active user count seen, its start time and a session id. The companion declares four required
 * attributes, and each property reads its value through the matching attribute. Lower-case alias
 * getters expose the same attributes for the reporting code.
 */
package fleet.plugins.collaboration.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.WorkspaceEntity
import fleet.util.UID
import kotlinx.serialization.builtins.serializer

internal data class CollaborationStatisticsEntity(override val eid: Int) : Entity {
  companion object : EntityType<CollaborationStatisticsEntity>(CollaborationStatisticsEntity::class, ::CollaborationStatisticsEntity) {
    /**
     * CASCADE_DELETE_BY deletes this entity when the referenced workspace is deleted.
     */
    val WorkspaceAttr = requiredRef<WorkspaceEntity>("workspace", RefFlags.CASCADE_DELETE_BY)
    val MaxUserCountAttr = requiredValue("maxUserCount", Int.serializer())
    val StartAttr = requiredValue("start", Long.serializer())
    val SessionIdAttr = requiredValue("sessionId", UID.serializer())

    // The same attributes under the names the callers use.
    @get:JvmName("getWorkspaceAttribute") val workspaceAttr get() = WorkspaceAttr
    @get:JvmName("getMaxUserCountAttribute") val maxUserCountAttr get() = MaxUserCountAttr
    @get:JvmName("getStartAttribute") val startAttr get() = StartAttr
    @get:JvmName("getSessionIdAttribute") val sessionIdAttr get() = SessionIdAttr
  }

  val workspace: WorkspaceEntity by WorkspaceAttr
  val maxUserCount: Int by MaxUserCountAttr
  val start: Long by StartAttr
  val sessionId: UID by SessionIdAttr
}
