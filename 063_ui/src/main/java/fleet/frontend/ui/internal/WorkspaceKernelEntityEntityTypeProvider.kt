/*
 * Offers a one-element list holding WorkspaceKernelEntity as the only entity type this provider
 * returns.
 */
package fleet.frontend.ui.internal

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object WorkspaceKernelEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(WorkspaceKernelEntity)
}
