/*
 * Registers the plugin's frontend contributions by calling each registration function, in order,
 * on the ContributionScope it is loaded with.
 */
package fleet.plugins.devkit.frontend

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.plugins.devkit.frontend.db.databaseViewer
import fleet.plugins.devkit.frontend.header.actionLatencyWidget
import fleet.plugins.devkit.frontend.header.statsWidget

class DevkitPlugin : Plugin<Unit> {
  /**
   * The companion object is the key, so every instance reports the same key.
   */
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit>
    get() = DevkitPlugin

  /**
   * pluginScope goes unused here.
   */
  override fun ContributionScope.load(pluginScope: PluginScope) {
    databaseViewer()
    dbGalleryExt()
    healthCheckExt()
    internalActions()
    testInlays()
    windowUIActions()
    inspectionWorker()
    navigationHistoryView()
    undoDiagnosticActions()

    statsWidget()
    actionLatencyWidget()
  }
}
