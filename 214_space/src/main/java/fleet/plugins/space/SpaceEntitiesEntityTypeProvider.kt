/*
 * Gives the database the six entity types this plugin defines.
 */
package fleet.plugins.space

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object SpaceEntitiesEntityTypeProvider: EntityTypeProvider {
  /**
   * An entity type missing from this list is not returned by this provider.
   */
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    SpaceAccount,
    WorkspaceEntity,
    WorkspaceUserProfile,
    TemplateEntity,
    SpaceConnectionStatus,
    SpaceSharedStatus
  )
}
