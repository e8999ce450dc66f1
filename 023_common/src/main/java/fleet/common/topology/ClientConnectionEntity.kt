/*
 * Declares a shared entity with a unique route, an indexed nullable socket id and an optional
 * display name. The companion exposes the socket id as an optional attribute and throws if no
 * attribute is registered for it.
 */
package fleet.common.topology

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.LegacyEntityType
import com.jetbrains.rhizomedb.Unique
import com.jetbrains.rhizomedb.attribute

import fleet.kernel.SharedEntity
import fleet.util.UID

interface ClientConnectionEntity : SharedEntity {
  @Unique
  var route: UID

  @Indexed
  var socketId: SocketId?

  var presentableName: String?

  companion object : LegacyEntityType<ClientConnectionEntity>(ClientConnectionEntity::class) {
    /** The attribute of [socketId]. */
    val socketIdAttr: Attributes<ClientConnectionEntity>.Optional<SocketId>
      get() = optionalOf(checkNotNull(attribute(ClientConnectionEntity::socketId)) { "no attribute for ClientConnectionEntity.socketId" })
  }
}
