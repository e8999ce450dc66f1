/*
 * Defines a database entity that links one ship host to its supervisor and holds transient
 * connection state. The companion declares the attributes, and the properties below read them by
 * delegation.
 */
package fleet.supervisor.api

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.supervisor.impl.ship.ShipHostSupervisorEntity
import fleet.util.async.Handle
import fleet.util.async.HandleScope
import kotlin.Pair

data class ShipHostConnectionEntity(override val eid: EID) : Entity {
  companion object : EntityType<ShipHostConnectionEntity>(ShipHostConnectionEntity::class, ::ShipHostConnectionEntity) {
    /**
     * The UNIQUE flag keeps this host reference unique across connection entities.
     */
    val Host: Required<ShipHostEntity> = requiredRef<ShipHostEntity>("host", RefFlags.UNIQUE)
    val Supervisor: Required<ShipHostSupervisorEntity> = requiredRef<ShipHostSupervisorEntity>("supervisor")
    /**
     * Transient attributes hold live runtime objects; this handle yields a scope paired with the
     * ships host.
     */
    val Handle: Required<Handle<Pair<HandleScope, ShipsHost<Any>>>> =
      requiredTransient<Handle<Pair<HandleScope, ShipsHost<Any>>>>("handle")
    /**
     * Optional, so it stays absent until a ships host is set.
     */
    val ShipsHost: Optional<ShipsHost<Any>> = optionalTransient<ShipsHost<Any>>("shipsHost")
    val Status: Required<HostConnectionStatus> = requiredTransient<HostConnectionStatus>("status")
  }

  val host by Host
  val shipsHost by ShipsHost
  internal val handle by Handle
  internal val status by Status
  internal val supervisorEntity by Supervisor
}
