/*
 * Registers the progress entity type, returning it as the only entry in the provider's list.
 */
package fleet.settings.plugin

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

@Suppress("unused")
object PluginsManagementActionProgressEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<out Entity>>
    = listOf(PluginsManagementActionProgress)
}
