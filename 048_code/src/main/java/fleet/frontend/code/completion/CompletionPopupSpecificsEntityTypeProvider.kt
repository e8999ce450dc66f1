/*
 * Provides rhizomedb with the CompletionPopupSpecificsHolder entity type as this provider's single
 * list entry.
 */
package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object CompletionPopupSpecificsEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    CompletionPopupSpecificsHolder
  )
}
