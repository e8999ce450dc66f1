/*
 * Declares a plugin with no state whose load step contributes nothing.
 */
package fleet.plugins.vite.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class ViteWorkspacePlugin : Plugin<Unit> {

  /**
   * The companion object is the key, so every instance reports the same one.
   */
  override val key: Plugin.Key<Unit> = ViteWorkspacePlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {}

  public companion object : Plugin.Key<Unit>
}
