/*
 * Serializable enum of the two icon themes, DARCULA and DEFAULT.
 */
package fleet.settings.plugin.marketplace

import kotlinx.serialization.Serializable

@Serializable
enum class PluginIconTheme {
  DARCULA, DEFAULT
}
