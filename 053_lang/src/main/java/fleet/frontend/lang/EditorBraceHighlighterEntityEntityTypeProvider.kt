/*
 * Registers EditorBraceHighlighterEntity as the only entity type this provider supplies.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object EditorBraceHighlighterEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(EditorBraceHighlighterEntity)
}
