/*
 * Lists the five rhizomedb entity types for Space accounts, profiles, templates, connection and
 * shared status so a provider consumer can register them.
 */
package fleet.plugins.space

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object SpaceEntitiesEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      SpaceAccount,
      WorkspaceUserProfile,
      TemplateEntity,
      SpaceConnectionStatus,
      SpaceSharedStatus
    )
  }
}
