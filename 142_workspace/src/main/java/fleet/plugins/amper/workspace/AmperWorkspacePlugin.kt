/*
 * Loads a plugin that calls registerAmperConfigurator, then creates an AmperLauncher whose
 * RunTaskLauncher type attribute is set to AmperRunTask.TYPE.
 */
package fleet.plugins.amper.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.plugins.amper.protocol.AmperRunTask
import fleet.workspace.run.api.RunTaskLauncher

class AmperWorkspacePlugin : Plugin<Unit> {
  /**
   * The companion object serves as this plugin's key.
   */
  override val key: Plugin.Key<Unit> = Companion
  override fun ContributionScope.load(pluginScope: PluginScope) {
    registerAmperConfigurator()
    new(AmperLauncher) {
      it.set(RunTaskLauncher.typeAttr, AmperRunTask.TYPE)
    }
  }

  companion object : Plugin.Key<Unit>
}
