/*
 * Provides two entity types, run tasks and reported task types, as one entity type list.
 */
package fleet.frontend.run.api

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object RunTasksEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    RunTaskEntity,
    ReportedTaskTypesEntity
  )
}
