/*
 * Loads a workspace service that registers a WorkspaceTestingApi, bound to this plugin's scope,
 * under the TestingApi remote descriptor.
 */
package fleet.plugins.devkit.workspace

import fleet.common.topology.register
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.plugins.devkit.protocol.TestingApi
import fleet.rpc.remoteApiDescriptor
import fleet.workspace.topology.workspaceServices

class DevkitWorkspacePlugin : Plugin<Unit> {

  /**
   * The companion object is the plugin key, so the class itself identifies the plugin.
   */
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = DevkitWorkspacePlugin

  override fun ContributionScope.load(
    pluginScope: PluginScope,
  ) {
    workspaceServices("workspace testing api") {
      register(
        remoteApiDescriptor<TestingApi>(),
        WorkspaceTestingApi(pluginScope)
      )
    }
  }
}
