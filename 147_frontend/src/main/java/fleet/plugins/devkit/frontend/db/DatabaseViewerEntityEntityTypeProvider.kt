/*
 * Reports DatabaseViewerEntity's companion to rhizomedb as the only entity type this provider
 * supplies.
 */
package fleet.plugins.devkit.frontend.db

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object DatabaseViewerEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf<EntityType<DatabaseViewerEntity>>(DatabaseViewerEntity.Companion)
}
