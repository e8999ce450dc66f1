package fleet.settings.plugin.marketplace

import kotlinx.serialization.Serializable

/**
 * Data class representing plugin metadata and additional information.
 *
 * This class is used to store information about a plugin, including its tags and screenshots.
 *
 * @property tags A list of tags associated with the plugin for categorization and searching.
 * @property screenshots A list of screenshot identifiers or URLs showcasing the plugin.
 */
@Serializable
data class PluginData(
  val tags: List<String> = emptyList(),
  val screenshots: List<String> = emptyList(),
)
