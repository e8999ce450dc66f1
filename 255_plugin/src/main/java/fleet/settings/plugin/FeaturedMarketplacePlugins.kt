/*
 * Declares a database entity holding the list of marketplace plugins to promote, stored in one
 * required, transient attribute.
 */
package fleet.settings.plugin

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

/**
 * Holds the list of marketplace plugins to promote.
 */
data class FeaturedMarketplacePlugins(override val eid: EID): Entity {
  val plugins: List<BasicPluginInfo> by PluginsAttr

  companion object: EntityType<FeaturedMarketplacePlugins>({ FeaturedMarketplacePlugins(it) }) {
    // Required, so every new entity must set it, as the populate function does.
    val PluginsAttr: Required<List<BasicPluginInfo>> = requiredTransient("plugins")
  }
}
