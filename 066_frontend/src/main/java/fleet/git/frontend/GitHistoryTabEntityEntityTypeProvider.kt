/*
 * Lists the three entity types used by the Git history tab so the entity type provider can
 * register them.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object GitHistoryTabEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      GitHistoryTabEntity,
      GitHistoryTabFiltersStateEntity,
      GitLogViewSettingsEntity,
    )
  }
}
