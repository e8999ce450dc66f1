/*
 * Supplies a one-element list holding GitConflictMarkResolvedPopup as this provider's entity
 * types.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object GitConflictViewEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      GitConflictMarkResolvedPopup
    )
  }
}
