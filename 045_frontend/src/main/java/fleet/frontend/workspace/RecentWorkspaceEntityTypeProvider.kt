/*
 * Reports RecentWorkspace as the single entity type returned from this provider's getEntityTypes.
 */
package fleet.frontend.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object RecentWorkspaceEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      RecentWorkspace
    )
  }
}
