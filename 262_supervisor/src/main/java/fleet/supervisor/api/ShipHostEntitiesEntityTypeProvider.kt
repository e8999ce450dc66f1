/*
 * Registers the ship host and host connection entity types with the database through the provider
 * interface.
 */
package fleet.supervisor.api

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ShipHostEntitiesEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(ShipHostEntity, ShipHostConnectionEntity)
}
