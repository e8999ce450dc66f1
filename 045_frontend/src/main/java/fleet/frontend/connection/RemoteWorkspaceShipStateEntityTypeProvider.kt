/*
 * Supplies four entity types, SupervisedShipStateEntity, RemoteWorkspaceAvailabilityEntity,
 * FailedAuthAttempt and LoginIntoSpaceEntity, through the EntityTypeProvider interface.
 */
package fleet.frontend.connection

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object RemoteWorkspaceShipStateEntityTypeProvider : EntityTypeProvider {

  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    SupervisedShipStateEntity,
    RemoteWorkspaceAvailabilityEntity,
    FailedAuthAttempt,
    LoginIntoSpaceEntity
  )
}
