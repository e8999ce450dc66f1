/*
 * Registers InlineCompletionContributorEntity as the only entity type this provider supplies to
 * rhizomedb.
 */
package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object InlineCompletionContributorEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(InlineCompletionContributorEntity)
}
