/*
 * Gives the entity-type provider the two entity types used here: the per-media-type configurator
 * entity and the shared-root marker entity.
 */
package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AdhocProjectConfigurationEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(AdhocProjectConfiguratorEntity, AdhocSharedProjectRootMarkerEntity)
}
