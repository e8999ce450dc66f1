/*
 * Hands FrontendResolvedPluginsConfigEntity to rhizomedb as the only entity type this provider
 * lists.
 */
package fleet.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object FrontendResolvedPluginsConfigEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(FrontendResolvedPluginsConfigEntity)
}
