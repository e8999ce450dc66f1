package fleet.settings.plugin

import fleet.bundles.PluginName
import fleet.settings.plugin.marketplace.GraphQlPluginDto
import fleet.settings.plugin.marketplace.MarketplaceUrls
import fleet.settings.plugin.marketplace.author

/**
 * Display data for one plugin. Fields the marketplace source cannot supply are left null or zero
 * rather than guessed.
 */
data class BasicPluginInfo(
  val pluginName: PluginName,
  val name: String,
  val author: String,
  val sizeMB: Float,
  val pluginURL: String?,
  val rating: Double?,
  val tags: List<String>?,
  val description: String?,
  val docUrl: String?,
  val frontendOnly: Boolean,
) {
  /**
   * Builds from a marketplace listing: size is 0 and description and docs are null because the
   * listing carries none of them.
   */
  constructor(
    dto: GraphQlPluginDto,
  ) : this(
    pluginName = PluginName(dto.pluginId),
    name = dto.name,
    author = dto.author,
    sizeMB = 0f,
    pluginURL = MarketplaceUrls.pluginPageURL(dto.pluginId),
    rating = dto.rating,
    tags = dto.tags,
    description = null,
    docUrl = null,
    frontendOnly = dto.fields.frontendOnly,
  )

  /**
   * Builds from plugin metadata: a zero community score counts as not rated, and the icon url has
   * no field here, the icon being loaded by plugin name.
   */
  constructor(
    name: PluginName,
    visibleName: String,
    vendor: String,
    averageCommunityScore: Float,
    url: String?,
    iconUrl: String?,
    categories: List<String>,
    description: String?,
    localDocumentation: String?,
    isFrontendOnly: Boolean,
  ) : this(
    pluginName = name,
    name = visibleName,
    author = vendor,
    sizeMB = 0f,
    pluginURL = url,
    rating = averageCommunityScore.takeIf { it > 0f }?.toDouble(),
    tags = categories,
    description = description,
    docUrl = localDocumentation,
    frontendOnly = isFrontendOnly,
  )

  /** The name shown to the user. */
  val presentableName: String get() = name

  /** The version of this plugin that is loaded now, or an empty text when none is. */
  val version: String get() = installedPluginVersion(pluginName)?.presentableText ?: ""
}
