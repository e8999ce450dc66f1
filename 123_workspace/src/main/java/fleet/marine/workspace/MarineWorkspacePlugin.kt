/*
 * When loaded, the plugin registers the marine output attacher and publisher, both with the value
 * 5, and starts the marine worker.
 */
package fleet.marine.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.workspace.run.impl.outputAttacher
import fleet.workspace.run.impl.outputPublisher

class MarineWorkspacePlugin : Plugin<Unit> {
  /**
   * The companion object itself serves as this plugin's key.
   */
  override val key: Plugin.Key<Unit> = Companion

  companion object : Plugin.Key<Unit>

  override fun ContributionScope.load(pluginScope: PluginScope) {
    /**
     * The attacher is built with the plugin scope, while the publisher is a shared singleton.
     */
    outputAttacher(MarineOutputAttacher(pluginScope), 5)
    outputPublisher(MarineOutputPublisher, 5)
    worker(::startMarineWorker)
  }
}
