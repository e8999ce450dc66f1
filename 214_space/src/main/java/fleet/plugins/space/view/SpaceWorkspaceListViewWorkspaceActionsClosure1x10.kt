/*
 * Deletes the captured workspace through the Space workspace service when the action runs.
 */
package fleet.plugins.space.view

import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.getApi
import fleet.plugins.space.SpaceAPI
import fleet.plugins.space.WorkspaceEntity
import kotlinx.coroutines.launch
import elnovia.model.ActionContext

internal class SpaceWorkspaceListViewWorkspaceActionsClosure1x10(private val pluginScope: PluginScope, private val workspace: WorkspaceEntity) : (ActionContext) -> Unit {
  override fun invoke(it: ActionContext) {
    // The call runs in a new coroutine of the plugin scope, so invoke returns before the deletion
    // completes.
    pluginScope.launch {
      SpaceAPI.getApi().workspaceService.deleteWorkspace(workspace.id)
    }
  }
}
