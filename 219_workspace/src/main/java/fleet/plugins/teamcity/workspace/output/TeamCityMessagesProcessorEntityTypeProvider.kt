/*
 * Registers the TeamCityMessagesProcessor companion as the only entity type this provider
 * supplies.
 */
package fleet.plugins.teamcity.workspace.output

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object TeamCityMessagesProcessorEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(TeamCityMessagesProcessor)
  }
}
