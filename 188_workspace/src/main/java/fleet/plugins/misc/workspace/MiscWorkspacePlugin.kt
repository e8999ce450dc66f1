/*
 * Registers a plugin whose load step starts the Rosetta emulation worker and
 * fsdNotificationsWorker; the companion object serves as its key.
 */
package fleet.plugins.misc.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.plugins.misc.workspace.notifications.fsdNotificationsWorker

class MiscWorkspacePlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit>
    get() = Companion

  override fun ContributionScope.load(pluginScope: PluginScope) {
    rosettaEmulationWorker()
    fsdNotificationsWorker()
  }

  companion object : Plugin.Key<Unit>
}
