/*
 * Defines a database entity that pairs a route UID with a socket id; the companion declares both
 * required attributes and the properties read them by delegation.
 */
package fleet.common.topology

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Presentable
import fleet.kernel.DurableEntityType
import fleet.util.UID

data class ProviderConnectionEntity(override val eid: EID) : Entity, Presentable {
  companion object : DurableEntityType<ProviderConnectionEntity>(ProviderConnectionEntity::class, ::ProviderConnectionEntity) {
    val RouteAttr = requiredValue("route", UID.serializer(), Indexing.INDEXED)
    /**
     * UNIQUE lets at most one entity hold a given socket id, while route is only indexed and may
     * repeat.
     */
    val SocketIdAttr = requiredValue("socketId", SocketId.serializer(), Indexing.UNIQUE)
  }

  val route by RouteAttr
  val socketId by SocketIdAttr

  override val presentableText: String
    get() = "ProviderConnectionEntity(route=${route}, socketId=${socketId})#$eid"

  /**
   * Shows only eid, so unlike presentableText it reads no attribute values.
   */
  override fun toString(): String {
    return "ProviderConnectionEntity(eid=$eid)"
  }
}
