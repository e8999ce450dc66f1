package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Registers the entity types that inline completion stores in the database.
 */
object InlineCompletionEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(
      InlineCompletionRequestEntity,
      InlineCompletionEntity,
      InlineCompletionInterlineEntity
    )
}
