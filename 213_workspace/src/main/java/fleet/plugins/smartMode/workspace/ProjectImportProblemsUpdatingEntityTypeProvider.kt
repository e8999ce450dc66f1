/*
 * Supplies rhizomedb with ProjectImportProblemEntity, the one entity type this provider registers.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ProjectImportProblemsUpdatingEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      ProjectImportProblemEntity,
    )
  }
}
