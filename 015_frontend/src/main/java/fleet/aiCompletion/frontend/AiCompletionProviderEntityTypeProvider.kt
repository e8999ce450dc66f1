package fleet.aiCompletion.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Lists AiCompletionProviderEntity as the only entity type this module exposes to the database.
 */
public object AiCompletionProviderEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(AiCompletionProviderEntity)
}
