/*
 * Restarts the captured workspace through the Space workspace service when the action runs.
 */
package fleet.plugins.space.view

import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.getApi
import fleet.plugins.space.SpaceAPI
import fleet.plugins.space.WorkspaceEntity
import kotlinx.coroutines.launch
import elnovia.model.ActionContext

internal class SpaceWorkspaceListViewWorkspaceActionsClosure1x9(private val pluginScope: PluginScope, private val workspace: WorkspaceEntity) : (ActionContext) -> Unit {
  override fun invoke(it: ActionContext) {
    // Launching keeps invoke non-blocking, and the restart request is sent from the plugin scope's
    // coroutine.
    pluginScope.launch {
      SpaceAPI.getApi().workspaceService.restartWorkspace(workspace.id)
    }
  }
}
