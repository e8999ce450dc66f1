/*
 * Defines a plugin, keyed by its own companion object, whose load step registers the Terraform
 * configurator and then starts a "terraform" backend controller with a load closure.
 */
package fleet.plugins.terraform.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.plugins.smartMode.workspace.backendController

class TerraformWorkspacePlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> get() = TerraformWorkspacePlugin
  companion object : Plugin.Key<Unit>

  override fun ContributionScope.load(pluginScope: PluginScope) {
    registerTerraformConfigurator()
    backendController(pluginScope, "terraform", TerraformWorkspacePluginLoadClosure(pluginScope))
  }
}
