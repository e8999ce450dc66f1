/*
 * Lists ProjectConfiguratorEntity's companion as the only entity type this provider supplies.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ProjectConfiguratorEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(ProjectConfiguratorEntity)
}
