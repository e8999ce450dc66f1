/*
 * Declares the Go workspace plugin, whose load step adds a launcher, a singleton, an on-the-fly
 * formatter and toolchain support.
 */
package fleet.go.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class GoWorkspacePlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = GoWorkspacePlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    createGoLauncher()
    createSingleton()
    registerGoOnTheFlyFormatter()
    goToolchain()
  }
}
