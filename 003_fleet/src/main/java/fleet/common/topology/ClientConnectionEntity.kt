/*
 * Defines a durable database entity for one client connection, holding a required route
 * identifier, an optional socket id and an optional display name; the companion declares these
 * attributes, and the properties below read them by delegation.
 */
package fleet.common.topology

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.kernel.DurableEntityType
import fleet.util.UID
import kotlinx.serialization.builtins.serializer

data class ClientConnectionEntity(override val eid: Int) : Entity {
  companion object : DurableEntityType<ClientConnectionEntity>(
    ClientConnectionEntity::class,
    { ClientConnectionEntity(it) }, *arrayOf()) {
    // Unique indexing means a route value identifies at most one connection entity.
    val RouteAttr: Required<UID> = requiredValue("route", UID.serializer(), Indexing.UNIQUE)
    val SocketIdAttr: Optional<SocketId> = optionalValue("socketId", SocketId.serializer(), Indexing.INDEXED)
    val PresentableNameAttr: Optional<String> = optionalValue("presentableName", String.serializer())
  }

  val route: UID by RouteAttr
  val socketId: SocketId? by SocketIdAttr
  val presentableName: String? by PresentableNameAttr
}
