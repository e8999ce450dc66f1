/*
 * Describes a user record and the attributes that store it. active is worked out from gone,
 * lastSeenUTC and the current clock, and is never stored. The companion declares each attribute
 * with a serializer. userId is unique and clientId is indexed, in both the annotations and the
 * Indexing arguments. The lowercase getters give the same attributes a second set of names.
 */
package fleet.common.user

import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.Unique
import fleet.api.UserId
import fleet.kernel.SharedEntity
import fleet.rpc.client.ClientId
import java.time.Instant
import kotlinx.serialization.builtins.serializer
import kotlin.time.Duration.Companion.seconds

interface UserEntity : SharedEntity {
  @Unique
  var userId: UserId
  @Indexed
  var clientId: ClientId
  var username: String
  var firstSeenUTC: Long
  var lastSeenUTC: Long
  var gone: Boolean
  // Not gone and seen within the last minute
  val active: Boolean
    get() {
      // The test is strict. With now at 1,000,000 ms, a lastSeenUTC of 940,001 gives 59,999 <
      // 60,000 and so is active, while 940,000 is not. A lastSeenUTC later than now gives a
      // negative difference and also counts as active.
      return !gone && Instant.now().toEpochMilli() - lastSeenUTC < 60.seconds.inWholeMilliseconds
    }

  /** The attributes of the properties above, under the same idents. */
  companion object : Mixin<UserEntity>(UserEntity::class) {
    val UserIdAttr = requiredValue("userId", UserId.serializer(), Indexing.UNIQUE)
    val ClientIdAttr = requiredValue("clientId", ClientId.serializer(), Indexing.INDEXED)
    val UsernameAttr = requiredValue("username", String.serializer())
    val FirstSeenUTCAttr = requiredValue("firstSeenUTC", Long.serializer())
    val LastSeenUTCAttr = requiredValue("lastSeenUTC", Long.serializer())
    val GoneAttr = requiredValue("gone", Boolean.serializer())

    @get:JvmName("userIdAttr") val userIdAttr get() = UserIdAttr
    @get:JvmName("clientIdAttr") val clientIdAttr get() = ClientIdAttr
    @get:JvmName("usernameAttr") val usernameAttr get() = UsernameAttr
    @get:JvmName("firstSeenUTCAttr") val firstSeenUTCAttr get() = FirstSeenUTCAttr
    @get:JvmName("lastSeenUTCAttr") val lastSeenUTCAttr get() = LastSeenUTCAttr
    @get:JvmName("goneAttr") val goneAttr get() = GoneAttr
  }
}
