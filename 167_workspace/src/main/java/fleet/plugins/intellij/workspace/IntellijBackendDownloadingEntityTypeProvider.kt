/*
 * Supplies DownloadingBackendEntity as the only entity type this rhizomedb EntityTypeProvider
 * returns.
 */
package fleet.plugins.intellij.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object IntellijBackendDownloadingEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    DownloadingBackendEntity,
  )
}
