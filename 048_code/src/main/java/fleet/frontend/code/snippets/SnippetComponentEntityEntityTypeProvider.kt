/*
 * Registers SnippetComponentEntity as the only entity type this provider exposes to the database.
 */
package fleet.frontend.code.snippets

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object SnippetComponentEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(SnippetComponentEntity)
}
