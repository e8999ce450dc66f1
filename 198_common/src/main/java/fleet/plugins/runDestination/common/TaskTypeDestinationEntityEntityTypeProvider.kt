/*
 * Hands TaskTypeDestinationEntity to the database as the only type in this EntityTypeProvider's
 * list.
 */
package fleet.plugins.runDestination.common

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object TaskTypeDestinationEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(TaskTypeDestinationEntity)
}
