/*
 * Returns the commit list entity type and its settings entity type as this provider's types.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object GitCommitListEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      GitCommitListEntity,
      GitCommitListSettingsEntity
    )
  }
}
