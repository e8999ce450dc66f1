/*
 * Activates the captured workspace through the Space workspace service when the action runs,
 * identifying it by its id.
 */
package fleet.plugins.space.view

import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.getApi
import fleet.plugins.space.SpaceAPI
import fleet.plugins.space.WorkspaceEntity
import kotlinx.coroutines.launch
import elnovia.model.ActionContext

internal class SpaceWorkspaceListViewWorkspaceActionsClosure1x3(private val pluginScope: PluginScope, private val workspace: WorkspaceEntity) : (ActionContext) -> Unit {
  override fun invoke(it: ActionContext) {
    // Invoke returns once the coroutine is launched and does not wait for activation.
    pluginScope.launch {
      SpaceAPI.getApi().workspaceService.activateWorkspace(workspace.id)
    }
  }
}
