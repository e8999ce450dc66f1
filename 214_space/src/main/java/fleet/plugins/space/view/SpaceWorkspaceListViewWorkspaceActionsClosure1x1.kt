/*
 * Action that cancels a workspace's pending deletion by launching a coroutine on the plugin scope.
 * The coroutine passes the workspace id to the Space workspace service, and the action context is
 * ignored.
 */
package fleet.plugins.space.view

import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.getApi
import fleet.plugins.space.SpaceAPI
import fleet.plugins.space.WorkspaceEntity
import kotlinx.coroutines.launch
import elnovia.model.ActionContext

internal class SpaceWorkspaceListViewWorkspaceActionsClosure1x1(private val pluginScope: PluginScope, private val workspace: WorkspaceEntity) : (ActionContext) -> Unit {
  override fun invoke(context: ActionContext) {


    pluginScope.launch {
      getApi(SpaceAPI).workspaceService.cancelDeletion(workspace.id)
    }


  }
}
