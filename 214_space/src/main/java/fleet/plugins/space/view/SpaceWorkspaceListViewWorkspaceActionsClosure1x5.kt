/*
 * Stops the captured workspace through the Space workspace service when the action runs.
 */
package fleet.plugins.space.view

import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.getApi
import fleet.plugins.space.SpaceAPI
import fleet.plugins.space.WorkspaceEntity
import kotlinx.coroutines.launch
import elnovia.model.ActionContext

internal class SpaceWorkspaceListViewWorkspaceActionsClosure1x5(private val pluginScope: PluginScope, private val workspace: WorkspaceEntity) : (ActionContext) -> Unit {
  override fun invoke(it: ActionContext) {
    // The work is launched in the plugin scope, so a failure surfaces there rather than to the
    // action's caller.
    pluginScope.launch {
      SpaceAPI.getApi().workspaceService.stopWorkspace(workspace.id)
    }
  }
}
