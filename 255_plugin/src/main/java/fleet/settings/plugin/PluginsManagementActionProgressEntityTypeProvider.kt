package fleet.settings.plugin

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

@Suppress("unused")
object PluginsManagementActionProgressEntityTypeProvider : EntityTypeProvider {
  override val entityTypes: List<EntityType<out Entity>>
    get() = listOf(PluginsManagementActionProgress)
}
