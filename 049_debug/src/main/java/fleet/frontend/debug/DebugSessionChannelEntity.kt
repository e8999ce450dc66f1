/*
 * Rhizome entity that holds the channel used to send commands to one debug session and refers to
 * that session's entity. The session ref is flagged CASCADE_DELETE_BY, so this entity is deleted
 * when the session entity is deleted.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.debug.DebugSessionEntity
import fleet.protocol.debug.DebugSessionCommand
import kotlinx.coroutines.channels.SendChannel

data class DebugSessionChannelEntity(override val eid: Int) : Entity {
  val channel: SendChannel<DebugSessionCommand> by ChannelAttr
  val sessionEntity: DebugSessionEntity by SessionEntityAttr

  companion object : EntityType<DebugSessionChannelEntity>(DebugSessionChannelEntity::class, ::DebugSessionChannelEntity) {
    /**
     * The channel is a required transient attribute with no index, so it can't serve as a unique
     * lookup key.
     */
    val ChannelAttr = requiredTransient<SendChannel<DebugSessionCommand>>("channel")
    @get:JvmName("channelAttr") val channelAttr get() = ChannelAttr
    val SessionEntityAttr = requiredRef<DebugSessionEntity>("sessionEntity", RefFlags.CASCADE_DELETE_BY)
    @get:JvmName("sessionEntityAttr") val sessionEntityAttr get() = SessionEntityAttr
  }
}
