/*
 * Defines a plugin whose load step runs the launcher, singleton and toolchain contributions in
 * order, keyed by its companion.
 */
package fleet.workspace.php

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class PhpWorkspacePlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override fun ContributionScope.load(pluginScope: PluginScope) {
    createPhpLauncher()

    createSingleton()
    phpToolchain()
  }

  override val key: Plugin.Key<Unit> = Companion
}
