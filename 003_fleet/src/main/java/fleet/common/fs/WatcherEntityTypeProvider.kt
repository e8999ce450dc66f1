/*
 * Supplies ConfigWatcherEntity as the only entity type this provider reports.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object WatcherEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(ConfigWatcherEntity)
}
