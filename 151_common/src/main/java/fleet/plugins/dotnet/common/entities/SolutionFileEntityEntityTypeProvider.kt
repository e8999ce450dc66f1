/*
 * Supplies SolutionFileEntity and ActiveSolutionFileEntity to rhizomedb as one list for entity
 * type registration.
 */
package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

public object SolutionFileEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(SolutionFileEntity, ActiveSolutionFileEntity)
  }

}
