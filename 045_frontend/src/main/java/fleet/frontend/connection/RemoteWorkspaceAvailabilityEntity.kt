/*
 * Keeps the remote workspace's ShipAvailability in one stored entity. newOrMutate runs inside a
 * change and reuses an existing entity rather than adding another, so repeated updates leave a
 * single one.
 */
package fleet.frontend.connection

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.dock.connectors.ShipAvailability

data class RemoteWorkspaceAvailabilityEntity(override val eid: EID) : Entity {
  companion object : EntityType<RemoteWorkspaceAvailabilityEntity>(RemoteWorkspaceAvailabilityEntity::class, ::RemoteWorkspaceAvailabilityEntity) {
    internal val availability = requiredValue("availability", ShipAvailability.serializer())

    // Updates the single existing entity, or creates it when there is none yet.
    fun newOrMutate(changeScope: ChangeScope, newValue: ShipAvailability): RemoteWorkspaceAvailabilityEntity {
      // A null result here means no entity exists yet, which leads to the create branch.
      val existing = this.singleOrNull()
      return if (existing is RemoteWorkspaceAvailabilityEntity) {
        changeScope.set(existing, availability, newValue)
        existing
      }
      else {
        // The required availability value is set in the creation block, so the new entity is
        // complete.
        changeScope.new(this) {
          it[availability] = newValue
        }
      }
    }
  }

  val availability: ShipAvailability by Companion.availability
}
