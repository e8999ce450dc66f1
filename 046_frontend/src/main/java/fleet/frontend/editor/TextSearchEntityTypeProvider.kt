package fleet.frontend.editor

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Lists the search entity types so they get registered with the database schema.
 */
object TextSearchEntityTypeProvider : EntityTypeProvider {
  override val entityTypes: List<EntityType>
    get() = listOf(
      TextSearchHistoryEntity,
      TextSearchStateEntity,
    )
}
