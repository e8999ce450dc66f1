/*
 * Provides a one-element list naming ShipCommandHandlerEntity as the entity type this provider
 * contributes.
 */
package fleet.common.ship

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ShipCommandHandlerEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(ShipCommandHandlerEntity)
}
