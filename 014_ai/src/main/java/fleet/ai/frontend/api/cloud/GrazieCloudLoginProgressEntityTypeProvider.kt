/*
 * Exposes GrazieCloudLoginProgressEntity to rhizomedb as the only entity type this
 * EntityTypeProvider lists.
 */
package fleet.ai.frontend.api.cloud

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object GrazieCloudLoginProgressEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(GrazieCloudLoginProgressEntity)
  }
}
