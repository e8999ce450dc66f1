package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Lists entity types for registration; installed backend entities are registered here too.
 */
object DownloadDotnetBackendRequestEntityEntityTypeProvider : EntityTypeProvider {
  override val entityTypes: List<EntityType<*>>
    get() = listOf<EntityType<*>>(DownloadDotnetBackendRequestEntity.Companion,
      InstalledDotnetBackendEntity.Companion)
}
