/*
 * Registers the entity types CompletionSessionEntity, WaitForReindexingEntity and
 * CompletionSessionSelectedItemObserver with the database through EntityTypeProvider.
 */
package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object CompletionSessionEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    CompletionSessionEntity,
    WaitForReindexingEntity,
    CompletionSessionSelectedItemObserver,
  )
}
