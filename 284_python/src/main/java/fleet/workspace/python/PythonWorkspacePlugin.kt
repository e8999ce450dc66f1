/*
 * Workspace plugin that, when loaded, registers the Django run-anything provider, the Python
 * launcher, a singleton and the Python toolchain contributions.
 */
package fleet.workspace.python

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class PythonWorkspacePlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = PythonWorkspacePlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    createDjangoRunAnythingProvider()
    createPythonLauncher()
    createSingleton()
    pythonToolchain()
  }
}
