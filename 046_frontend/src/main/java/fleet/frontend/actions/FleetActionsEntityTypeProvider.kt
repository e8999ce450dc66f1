/*
 * Supplies the entity types returned by getEntityTypes: ActionEntity, then
 * KeyBoundableActionEntity.
 */
package fleet.frontend.actions

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object FleetActionsEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      ActionEntity,
      KeyBoundableActionEntity
    )
  }
}
