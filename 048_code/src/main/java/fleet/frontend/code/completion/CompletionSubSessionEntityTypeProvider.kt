/*
 * Provides rhizomedb with the CompletionSubSession entity type as this provider's single list
 * entry.
 */
package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object CompletionSubSessionEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    CompletionSubSession
  )
}
