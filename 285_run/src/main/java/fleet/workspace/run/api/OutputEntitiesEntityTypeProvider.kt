/*
 * Supplies entity types through EntityTypeProvider; the returned list holds only
 * StandardOutputEntity's companion object.
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object OutputEntitiesEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<LegacyEntity>>
    {
      return listOf(StandardOutputEntity.Companion)
    }
}
