/*
 * Supplies the companion entity types of the download request and installed backend entities to
 * whatever collects EntityTypeProviders.
 */
package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object DownloadDotnetBackendRequestEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf<EntityType<*>>(DownloadDotnetBackendRequestEntity.Companion,
      InstalledDotnetBackendEntity.Companion)
}
