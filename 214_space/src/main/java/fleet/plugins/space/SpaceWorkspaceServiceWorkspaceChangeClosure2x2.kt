package fleet.plugins.space

import circlet.rd.api.Rd_Workspace

import fleet.kernel.plugins.PluginScope

import kotlinx.coroutines.launch

/**
 * A handler that is called when the Space workspace changes.
 */
internal class SpaceWorkspaceServiceWorkspaceChangeClosure2x2(
  private val pluginScope: PluginScope,
  private val spaceAccount: SpaceAccount,
) : (Rd_Workspace) -> Unit {
  override fun invoke(workspace: Rd_Workspace) {
    // Returns at once. The change runs in a coroutine owned by pluginScope, so its result and
    // errors never reach the caller.
    pluginScope.launch {
      workspaceChange(workspace, spaceAccount)
    }
  }
}
