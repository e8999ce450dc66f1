/*
 * Supplies the entity types for registration; it returns a single type,
 * NodeDownloadLaunchedEntity.
 */
package fleet.plugins.emmet.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object EmmetProviderEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(NodeDownloadLaunchedEntity)
}
