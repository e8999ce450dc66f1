package fleet.settings.plugin.marketplace

import java.net.URLEncoder

/**
 * Addresses of the plugin marketplace; the host may be replaced with the "marketplace.url" system property.
 */
object MarketplaceUrls {
  private val base: String
    get() = (System.getProperty("marketplace.url") ?: "https://plugins.jetbrains.com").trimEnd('/')

  private fun enc(s: String): String = URLEncoder.encode(s, Charsets.UTF_8)

  fun pluginPageURL(pluginId: String): String = "$base/plugin/${enc(pluginId)}"

  fun searchPluginsURL(): String = "$base/api/search/graphql"

  fun getPluginIcon(pluginId: String, theme: PluginIconTheme): String =
    "$base/api/icon?pluginId=${enc(pluginId)}&theme=${theme.name}"

  fun getPluginMetaUrl(pluginId: String): String = "$base/api/plugins/${enc(pluginId)}/meta"

  fun getUpdateMetaUrl(pluginId: String, version: String): String =
    "$base/api/plugins/${enc(pluginId)}/updates/${enc(version)}/meta"

  fun getReviewUrl(pluginId: String, limit: Int, offset: Int): String =
    "$base/api/plugins/${enc(pluginId)}/comments?limit=$limit&offset=$offset"
}
