/*
 * Registers a plugin whose loading only creates the test node resolvers; its own companion object
 * serves as its key.
 */
package fleet.plugins.javascript.common

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

internal class JSCommonPlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = Companion

  override fun ContributionScope.load(pluginScope: PluginScope) {
    createTestNodeResolvers()
  }

  companion object: Plugin.Key<Unit>
}
