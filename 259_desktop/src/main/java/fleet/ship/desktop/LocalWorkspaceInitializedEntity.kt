/*
 * Durable rhizomedb entity holding only its EID. Its companion registers the class and the
 * constructor that builds an instance from an EID.
 */
package fleet.ship.desktop

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType

internal data class LocalWorkspaceInitializedEntity(override val eid: EID) : Entity {
  companion object : DurableEntityType<LocalWorkspaceInitializedEntity>(
    LocalWorkspaceInitializedEntity::class, ::LocalWorkspaceInitializedEntity)
}
