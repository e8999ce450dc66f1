/*
 * Gives the plugins of the single featured entry, or null when singleOrNull finds none.
 */
package fleet.settings.plugin

internal object PromotedPluginsForEmptyQueryProvider : () -> List<BasicPluginInfo>? {
  override fun invoke(): List<BasicPluginInfo>? = FeaturedMarketplacePlugins.singleOrNull()?.plugins
}
