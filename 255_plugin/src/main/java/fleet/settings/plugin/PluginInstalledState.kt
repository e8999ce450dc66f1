/*
 * Serializable states for where a plugin is installed, or that it is not.
 */
package fleet.settings.plugin

import kotlinx.serialization.Serializable

@Serializable
enum class PluginInstalledState {
  GLOBAL_AND_WORKSPACE,
  GLOBAL,
  WORKSPACE,
  UNINSTALLED,
  FROM_MARKETPLACE
}
