/*
 * Registers the Unity solution marker as the only entity type this provider supplies.
 */
package fleet.plugins.dotnet.common.api

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object UnitySolutionTrackerApiEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(UnitySolutionMarkerEntity)
  }
}
