/*
 * Supplies the text-search history and state entity types through getEntityTypes.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object TextSearchEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(
      TextSearchHistoryEntity,
      TextSearchStateEntity,
    )
}
