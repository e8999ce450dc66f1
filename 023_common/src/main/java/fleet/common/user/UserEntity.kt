package fleet.common.user

import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.Unique
import fleet.api.UserId
import fleet.kernel.SharedEntity
import fleet.rpc.client.ClientId
import java.time.Instant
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
      // Wall-clock check: with lastSeenUTC 59,000 ms in the past the user is active, while at
      // 60,000 ms it is not.
      return !gone && Instant.now().toEpochMilli() - lastSeenUTC < 60.seconds.inWholeMilliseconds
    }
}
