package fleet.frontend.ui.workspaces

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Registers EmptyStateRendererEntity so renderer entities can be created.
 */
object WorkspaceEmptyStateEntityTypeProvider : EntityTypeProvider {
  override val entityTypes: List<EntityType>
    get() = listOf(EmptyStateRendererEntity)
}
