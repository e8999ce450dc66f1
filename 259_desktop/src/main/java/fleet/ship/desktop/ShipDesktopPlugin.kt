/*
 * Registers the FreezeReports event log group under the Main FUS API kind when the plugin is
 * loaded.
 */
package fleet.ship.desktop

import fleet.common.fus.eventLogGroup
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class ShipDesktopPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  /**
   * The companion object serves as this plugin's key.
   */
  override val key: Plugin.Key<Unit> = Companion

  override fun ContributionScope.load(pluginScope: PluginScope) {
    eventLogGroup(FreezeReports::EventGroup, FusApiKind.Main)
  }
}
