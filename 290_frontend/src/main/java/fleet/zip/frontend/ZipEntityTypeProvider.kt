/*
 * Lists ZipFileEntity as the only entity type this provider reports to the database.
 */
package fleet.zip.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ZipEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(ZipFileEntity)
}
