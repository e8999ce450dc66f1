/*
 * Registers the container entity type with the database by returning it as a one-element list.
 */
package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object DotnetBackendServicesContainerEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    {
      return listOf(
        DotnetBackendServicesContainer,
      )
    }
}
