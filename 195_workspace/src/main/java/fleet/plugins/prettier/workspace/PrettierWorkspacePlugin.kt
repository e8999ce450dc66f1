/*
 * Declares the Prettier workspace plugin; loading it hands the plugin scope to prettierWorker.
 */
package fleet.plugins.prettier.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class PrettierWorkspacePlugin : Plugin<Unit> {
  /**
   * The companion object is the key, shared by every instance.
   */
  override val key: Plugin.Key<Unit> = PrettierWorkspacePlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    prettierWorker(pluginScope)
  }

  companion object : Plugin.Key<Unit>
}
