/*
 * Supplies both dotnet backend progress entity types, install and launch, through the
 * EntityTypeProvider interface.
 */
package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object InstallDotnetBackendProgressEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    InstallDotnetBackendProgressEntity,
    LaunchDotnetBackendProgressEntity
  )
}
