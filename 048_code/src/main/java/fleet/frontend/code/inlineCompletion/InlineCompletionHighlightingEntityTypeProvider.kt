package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Registers the highlight entity type, kept apart from the main inline-completion entity types.
 */
object InlineCompletionHighlightingEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
          = listOf(InlineCompletionHighlightsEntity)
}
