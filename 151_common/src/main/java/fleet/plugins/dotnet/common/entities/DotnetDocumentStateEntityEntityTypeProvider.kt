/*
 * Registers DotnetDocumentStateEntity, ProjectPropertiesRequestEntity and
 * DotnetProjectPropertiesEntity with the database, returned together as one list.
 */
package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object DotnetDocumentStateEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    {
      return listOf(
        DotnetDocumentStateEntity,
        ProjectPropertiesRequestEntity,
        DotnetProjectPropertiesEntity,
      )
    }
}
