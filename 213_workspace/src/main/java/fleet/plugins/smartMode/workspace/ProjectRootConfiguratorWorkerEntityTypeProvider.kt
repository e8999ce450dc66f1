/*
 * Contributes ProjectRootWatcherEntity as the single entity type this provider registers with the
 * database.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ProjectRootConfiguratorWorkerEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(ProjectRootWatcherEntity)
  }
}
