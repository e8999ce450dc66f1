/*
 * Supplies FilesTreeCellExtenderEntity as the only entity type from this provider.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object FilesTreeCellExtenderEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(FilesTreeCellExtenderEntity)
}
