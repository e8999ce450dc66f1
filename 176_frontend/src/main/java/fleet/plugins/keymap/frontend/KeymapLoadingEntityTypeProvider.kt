/*
 * Contributes KeymapUserChanges as the only entity type this provider lists.
 */
package fleet.plugins.keymap.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object KeymapLoadingEntityTypeProvider : EntityTypeProvider  {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(KeymapUserChanges)
}
