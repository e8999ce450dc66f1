/*
 * Registers the FeaturedMarketplacePlugins entity type with the database, as the only type listed.
 */
package fleet.settings.plugin

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object FeaturedMarketplacePluginsEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    FeaturedMarketplacePlugins
  )
}
