/*
 * Supplies the entity types for project reports, and its list holds one type, the downloaded stats
 * entity.
 */
package fleet.frontend.fus.reports

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ProjectReportsEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      DownloadedStatsEntity
    )
  }
}
