/*
 * Database entity that pairs one DebugSessionEntity with its SessionInfo; both properties delegate
 * to the required attributes declared in the companion.
 */
package fleet.workspace.debug

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.debug.DebugSessionEntity

data class SessionInfoEntity(override val eid: Int) : Entity {
  val sessionEntity: DebugSessionEntity by SessionEntityAttr

  val sessionInfo: SessionInfo by SessionInfoAttr

  companion object : EntityType<SessionInfoEntity>(SessionInfoEntity::class, ::SessionInfoEntity) {
    /**
     * UNIQUE allows at most one SessionInfoEntity per session entity.
     */
    val SessionEntityAttr = requiredRef<DebugSessionEntity>("sessionEntity", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)

    val SessionInfoAttr = requiredTransient<SessionInfo>("sessionInfo")

    /**
     * Getters with fixed JVM names for access from Java.
     */
    @get:JvmName("sessionEntityAttr") val sessionEntityAttr get() = SessionEntityAttr
    @get:JvmName("sessionInfoAttr") val sessionInfoAttr get() = SessionInfoAttr
  }
}
