/*
 * Supplies the database with one entity type, MercuryFileTreeCellCacheEntity.
 */
package fleet.mercury.frontend.util

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object MercuryFilesTreeExtenderEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(MercuryFileTreeCellCacheEntity)
}
