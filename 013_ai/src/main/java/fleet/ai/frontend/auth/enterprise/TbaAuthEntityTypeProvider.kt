/*
 * Supplies TbaAuthProviderEntity as the only entity type this provider contributes to the
 * database.
 */
package fleet.ai.frontend.auth.enterprise

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object TbaAuthEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(TbaAuthProviderEntity)
}
