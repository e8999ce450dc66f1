/*
 * Registers BackendRestartMarkerEntity as the only entity type supplied by this provider.
 */
package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object BackendPluginsServiceEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(BackendRestartMarkerEntity)
}
