/*
 * Returns the two connection entity types, provider then client, as one rhizomedb
 * EntityTypeProvider.
 */
package fleet.common.topology

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ConnectionEntityTypeProvider : EntityTypeProvider {

  override fun getEntityTypes(): List<EntityType<*>> {
    // Each call builds a new list.
    return listOf(
      ProviderConnectionEntity,
      ClientConnectionEntity,
    )
  }
}
