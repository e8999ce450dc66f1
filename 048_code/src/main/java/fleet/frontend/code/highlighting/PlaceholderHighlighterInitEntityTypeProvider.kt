/*
 * Supplies PlaceholderHighlighterInfoHolder as the only entity type this rhizomedb provider
 * returns when asked for its entity types.
 */
package fleet.frontend.code.highlighting

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object PlaceholderHighlighterInitEntityTypeProvider: EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(PlaceholderHighlighterInfoHolder)
}
