/*
 * Defines a durable database entity for one client connection. It holds a required route, an
 * optional socket id and an optional display name, each read through an attribute declared on the
 * companion entity type.
 */
package fleet.common.topology

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.kernel.DurableEntityType
import fleet.util.UID
import kotlinx.serialization.builtins.serializer

data class ClientConnectionEntity(override val eid: Int) : Entity {
  val route: UID by RouteAttr

  val socketId: SocketId? by SocketIdAttr

  val presentableName: String? by PresentableNameAttr

  companion object : DurableEntityType<ClientConnectionEntity>(ClientConnectionEntity::class, ::ClientConnectionEntity) {
    /**
     * Unique indexing lets at most one connection entity hold a given route.
     */
    val RouteAttr = requiredValue("route", UID.serializer(), Indexing.UNIQUE)
    val SocketIdAttr = optionalValue("socketId", SocketId.serializer(), Indexing.INDEXED)
    val PresentableNameAttr = optionalValue("presentableName", String.serializer())
  }
}
