/*
 * Defines a plugin whose load step calls backendLibrariesUpdating within its contribution scope,
 * and whose companion object serves as its own plugin key.
 */
package fleet.plugins.smartMode.common

import fleet.common.backend.backendLibrariesUpdating
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class SmartModeCommonPlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = SmartModeCommonPlugin

  companion object : Plugin.Key<Unit>

  override fun ContributionScope.load(pluginScope: PluginScope) {
    backendLibrariesUpdating()
  }
}
