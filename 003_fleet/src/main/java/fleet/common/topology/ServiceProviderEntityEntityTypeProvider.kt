/*
 * Reports ServiceProviderEntity as the only entity type supplied through this EntityTypeProvider.
 */
package fleet.common.topology

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ServiceProviderEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(ServiceProviderEntity)
}
