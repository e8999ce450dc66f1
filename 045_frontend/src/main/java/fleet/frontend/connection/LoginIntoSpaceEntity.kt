/*
 * Declares a stored entity holding a required instance string and a required reference to a
 * RemoteWorkspaceAvailabilityEntity; RemoteWorkspaceShipStateEntityTypeProvider registers it.
 */
package fleet.frontend.connection

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import kotlinx.serialization.builtins.serializer

data class LoginIntoSpaceEntity(override val eid: EID) : Entity {
  companion object : EntityType<LoginIntoSpaceEntity>(LoginIntoSpaceEntity::class, ::LoginIntoSpaceEntity) {
    /**
     * The CASCADE_DELETE flag ties this entity's deletion to that of its availability entity.
     */
    internal val availability = requiredRef<RemoteWorkspaceAvailabilityEntity>("availability", RefFlags.CASCADE_DELETE)
    internal val instance = requiredValue("instance", String.serializer())
  }

  val availability by Companion.availability
  val instance by Companion.instance
}
