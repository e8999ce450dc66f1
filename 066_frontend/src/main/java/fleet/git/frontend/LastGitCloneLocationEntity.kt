/*
 * Stores one required location string per optional ship host in a durable entity, and byShipHost
 * finds the entity for a given host or for no host.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.entity
import fleet.kernel.DurableEntityType
import fleet.supervisor.api.ShipHostEntity
import kotlinx.serialization.builtins.serializer

data class LastGitCloneLocationEntity(override val eid: EID) : Entity {
    companion object : DurableEntityType<LastGitCloneLocationEntity>(LastGitCloneLocationEntity::class, ::LastGitCloneLocationEntity) {
        /**
         * UNIQUE lets byShipHost find at most one entity per host through the attribute index.
         */
        val shipHostAttr = optionalRef<ShipHostEntity>("shipHost", RefFlags.UNIQUE)
        val locationAttr = requiredValue("location", String.serializer())

        fun byShipHost(shipHost: ShipHostEntity?): LastGitCloneLocationEntity? {
            return if (shipHost != null) {
                entity(shipHostAttr, shipHost)
            }
            else {
                // Entities without a host cannot be found through that index, so all entities are
                // scanned for the first without one; returns null if there is none.
                all().firstOrNull { it.shipHost == null }
            }
        }
    }
    val location by locationAttr
    val shipHost by shipHostAttr
}
