/*
 * Supplies the single OpenWorkspaceEntity type to the database through the getEntityTypes list.
 */
package fleet.frontend.ui.workspaces

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object WorkspaceDescriptionEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(OpenWorkspaceEntity)
}
