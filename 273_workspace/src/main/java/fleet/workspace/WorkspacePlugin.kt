/*
 * Declares a workspace plugin whose companion object is its key and whose load contributes
 * nothing.
 */
package fleet.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class WorkspacePlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit>
    get() = WorkspacePlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {}
}
