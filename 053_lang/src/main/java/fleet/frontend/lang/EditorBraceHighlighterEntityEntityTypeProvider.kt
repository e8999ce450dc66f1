package fleet.frontend.lang

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Registers the entity type so the database knows of EditorBraceHighlighterEntity.
 */
object EditorBraceHighlighterEntityEntityTypeProvider : EntityTypeProvider {
  override val entityTypes: List<EntityType<*>>
    get() = listOf(EditorBraceHighlighterEntity)
}
