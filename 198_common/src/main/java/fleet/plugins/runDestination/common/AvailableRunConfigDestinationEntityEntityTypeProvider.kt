/*
 * Supplies a list holding only AvailableRunConfigDestinationEntity, so the database can pick up
 * this entity type through EntityTypeProvider.
 */
package fleet.plugins.runDestination.common

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AvailableRunConfigDestinationEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(AvailableRunConfigDestinationEntity)
}
