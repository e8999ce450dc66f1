/*
 * Supplies rhizomedb with this plugin's entity types: a one-element list holding
 * LightweightIndexerState's companion object, which is the entity type.
 */
package fleet.plugins.lightweightIndexer.common

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object LightweightIndexerEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(LightweightIndexerState)
  }
}
