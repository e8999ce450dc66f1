/*
 * Reports ConflictEntity as the single entity type this provider contributes to the entity
 * database.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

public object GitConflictEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(ConflictEntity)
  }
}
