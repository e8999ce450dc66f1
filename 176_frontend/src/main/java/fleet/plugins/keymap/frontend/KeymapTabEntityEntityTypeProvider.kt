/*
 * Lists KeymapTabEntity as the only entity type this provider supplies to rhizomedb.
 */
package fleet.plugins.keymap.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object KeymapTabEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(KeymapTabEntity)
  }
}
