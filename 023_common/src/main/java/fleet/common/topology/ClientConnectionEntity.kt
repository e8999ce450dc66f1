package fleet.common.topology

import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.LegacyEntityType
import com.jetbrains.rhizomedb.Unique

import fleet.kernel.SharedEntity
import fleet.util.UID

interface ClientConnectionEntity : SharedEntity {
  /**
   * No two connections may share a route.
   */
  @Unique
  var route: UID

  /**
   * Indexed so lookups by socket stay cheap; null is allowed.
   */
  @Indexed
  var socketId: SocketId?

  var presentableName: String?

  companion object : LegacyEntityType<ClientConnectionEntity>(ClientConnectionEntity::class)
}
