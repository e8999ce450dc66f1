/*
 * Makes the menu extender entity type known to the database through the EntityTypeProvider
 * interface.
 */
package fleet.frontend.filetree.extension.internal

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object FilesTreeMenuExtenderEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(FilesTreeMenuExtenderEntity)
}
