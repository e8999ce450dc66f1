/*
 * Lists AiCompletionHistoryViewEntity as the one entity type this module registers with the
 * rhizome database.
 */
package fleet.aiCompletion.frontend.debug

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object AiCompletionDBEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    AiCompletionHistoryViewEntity
  )
}
