/*
 * Defines a durable user record whose properties read their values through attribute delegates
 * declared on the companion type; `active` is derived from the gone flag and the last-seen time.
 */
package fleet.common.user

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.api.UserId
import fleet.kernel.DurableEntityType
import fleet.rpc.client.ClientId
import java.time.Instant
import kotlinx.serialization.builtins.serializer

data class UserEntity(override val eid: Int) : Entity {
  val userId: UserId by UserEntity.UserIdAttr
  val clientId: ClientId by UserEntity.ClientIdAttr
  val username: String by UserEntity.UsernameAttr
  val firstSeenUTC: Long by UserEntity.FirstSeenUTCAttr
  /**
   * `active` subtracts this from `Instant.now()` in epoch milliseconds, so a user seen 59,999 ms
   * ago is active, and one seen 60,000 ms ago is not, because the check is strict.
   */
  val lastSeenUTC: Long by UserEntity.LastSeenUTCAttr
  val gone: Boolean by UserEntity.GoneAttr

  // A user counts as active when not gone and seen within the last minute.
  val active: Boolean
    get() = !gone && Instant.now().toEpochMilli() - lastSeenUTC < 60000L

  companion object : DurableEntityType<UserEntity>(UserEntity::class, ::UserEntity) {

    /**
     * UNIQUE indexing allows at most one entity per userId, while ClientIdAttr below is only
     * INDEXED, so several users may share a client.
     */
    val UserIdAttr = requiredValue("userId", UserId.serializer(), Indexing.UNIQUE)
    val ClientIdAttr = requiredValue("clientId", ClientId.serializer(), Indexing.INDEXED)
    val UsernameAttr = requiredValue("username", String.serializer())
    val FirstSeenUTCAttr = requiredValue("firstSeenUTC", Long.serializer())
    val LastSeenUTCAttr = requiredValue("lastSeenUTC", Long.serializer())
    val GoneAttr = requiredValue("gone", Boolean.serializer())
  }
}
