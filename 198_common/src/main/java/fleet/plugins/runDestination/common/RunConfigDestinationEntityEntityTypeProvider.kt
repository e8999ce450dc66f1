/*
 * Registers RunConfigDestinationEntity as the single entity type this EntityTypeProvider hands to
 * the database.
 */
package fleet.plugins.runDestination.common

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object RunConfigDestinationEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(RunConfigDestinationEntity)
}
