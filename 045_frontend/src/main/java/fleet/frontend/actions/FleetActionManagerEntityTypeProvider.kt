/*
 * Supplies one entity type, ActionListenerEntity, as a single-element list through the rhizomedb
 * EntityTypeProvider interface.
 */
package fleet.frontend.actions

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object FleetActionManagerEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    ActionListenerEntity,
  )
}
