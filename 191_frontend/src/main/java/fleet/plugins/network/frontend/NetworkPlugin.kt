/*
 * Runs when the plugin loads and registers its frontend contributions: a network dashboard view, a
 * goto provider and a forward-port action. It also starts a worker that runs forwardPorts with the
 * plugin scope.
 */
package fleet.plugins.network.frontend

import fleet.frontend.actions.actions
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker

class NetworkPlugin : Plugin<Unit> {
  /**
   * The companion object is this plugin's key, which key returns below.
   */
  companion object : Plugin.Key<Unit>

  override fun ContributionScope.load(pluginScope: PluginScope) {
    networkDashboardView(this)
    forwardGotoProvider(this)
    actions(this, forwardPortAction(pluginScope))
    worker {
      forwardPorts(pluginScope)
    }
  }

  override val key: Plugin.Key<Unit> get() = Companion
}
