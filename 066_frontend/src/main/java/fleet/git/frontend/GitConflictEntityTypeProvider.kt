/*
 * Exposes ConflictEntity and GitConflictDiffEntity as the two entity types this provider hands to
 * rhizomedb.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object GitConflictEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(ConflictEntity, GitConflictDiffEntity)
}
