/*
 * Exposes RunDestinationInstallRequestEntity through EntityTypeProvider as a one-element list, so
 * the database knows this entity type.
 */
package fleet.plugins.runDestination.common

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object RunDestinationInstallRequestEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(RunDestinationInstallRequestEntity)
}
