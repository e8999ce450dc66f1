/*
 * Supplies the rhizomedb entity types ActionEntity and KeyBoundableActionEntity through the
 * EntityTypeProvider interface.
 */
package fleet.frontend.actions

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object FleetActionsEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(ActionEntity, KeyBoundableActionEntity)
}
