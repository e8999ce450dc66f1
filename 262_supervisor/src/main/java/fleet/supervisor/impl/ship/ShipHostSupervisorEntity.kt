/*
 * Gives each ShipHostSupervisor a database entity, found by its SupervisorKey, that also holds the
 * live supervisor object and, when known, the name of the bundle that registered it.
 * bySupervisorKey builds the lookup query, and loadShipHostSupervisor waits on it.
 */
package fleet.supervisor.impl.ship

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.kernel.rete.Query
import fleet.kernel.rete.lookup
import fleet.kernel.rete.queryOf
import fleet.supervisor.api.ShipHostSupervisor
import fleet.supervisor.api.SupervisorKey

/**
 * Ship-side entity for a [ShipHostSupervisor] instance.
 */
data class ShipHostSupervisorEntity(override val eid: EID) : Entity {
  companion object : EntityType<ShipHostSupervisorEntity>(ShipHostSupervisorEntity::class, ::ShipHostSupervisorEntity) {
    /**
     * UNIQUE indexing makes a key resolve to a single entity, which the lookup in bySupervisorKey
     * relies on.
     */
    val Key = requiredValue("key", SupervisorKey.serializer(), Indexing.UNIQUE)
    val Supervisor = requiredTransient<ShipHostSupervisor<Any, Any, Any, Any>>("supervisor")

    /** The name of the plugin bundle that registered the supervisor, when known. */
    val Bundle = optionalTransient<String>("bundle")

    /**
     * The query matches the entity whose Key equals key, and callers take its first match.
     */
    fun bySupervisorKey(key: SupervisorKey): Query<ShipHostSupervisorEntity> {
      return queryOf(key).lookup(Key)
    }
  }

  val key: SupervisorKey by Key
  val supervisor: ShipHostSupervisor<Any, Any, Any, Any> by Supervisor
  val bundle: String? by Bundle
}
