/*
 * Registers PluginsTab as the only entity type this provider supplies.
 */
package fleet.settings.plugin

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object PluginsTabEntityTypeProvider: EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(PluginsTab)
  }
}
