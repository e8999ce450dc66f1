/*
 * Bundles the account and workspace services, each built once from the same plugin scope at
 * construction.
 */
package fleet.plugins.space

import fleet.kernel.plugins.PluginScope

class SpaceAPIImpl(pluginScope: PluginScope) : SpaceAPI {
  override val accountService: SpaceAccountService = SpaceAccountService(pluginScope)
  override val workspaceService: SpaceWorkspaceService = SpaceWorkspaceService(pluginScope)
}
