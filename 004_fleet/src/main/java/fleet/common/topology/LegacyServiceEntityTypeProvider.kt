/*
 * Supplies LegacyServiceProviderEntity as the only entity type this rhizomedb EntityTypeProvider
 * returns from getEntityTypes.
 */
package fleet.common.topology

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object LegacyServiceEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(LegacyServiceProviderEntity)
  }
}
