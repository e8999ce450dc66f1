/*
 * Supplies EmptyStateRendererEntity, the type created by emptyStateRenderer, through
 * getEntityTypes.
 */
package fleet.frontend.ui.workspaces

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object WorkspaceEmptyStateEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(EmptyStateRendererEntity)
}
