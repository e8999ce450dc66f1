/*
 * Supplies rhizomedb with the two entity types IndexesHolderEntity and SymbolIndexEntity through a
 * singleton EntityTypeProvider.
 */
package fleet.plugins.lightweightIndexer.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Provides the entity types needed for LightweightNavigationApi.
 */
object LightweightNavigationApiEntityTypeProvider : EntityTypeProvider {
  /**
   * Builds a new list on each call, with the holder entity first and the symbol index second.
   */
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
  IndexesHolderEntity,
  SymbolIndexEntity
  )
}
