/*
 * Registers the plugin under its companion object as the key; load has an empty body, so loading
 * this plugin contributes nothing.
 */
package fleet.plugins.misc.common

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class MiscCommonPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit>
    get() = MiscCommonPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {


  }
}
