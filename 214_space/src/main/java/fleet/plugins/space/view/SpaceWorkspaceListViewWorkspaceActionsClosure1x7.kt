/*
 * Opens the captured workspace's page in a window when the action runs, building the address from
 * the account's server URL and the workspace id.
 */
package fleet.plugins.space.view

import fleet.kernel.plugins.PluginScope
import fleet.plugins.space.WorkspaceEntity
import fleet.plugins.space.core.workspaceUrl
import kotlinx.coroutines.launch
import elnovia.model.ActionContext
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.openUrl

internal class SpaceWorkspaceListViewWorkspaceActionsClosure1x7(private val pluginScope: PluginScope, private val windowManager: WindowManager, private val workspace: WorkspaceEntity) : (ActionContext) -> Unit {
  override fun invoke(it: ActionContext) {
    pluginScope.launch {
      // The URL is built inside the coroutine when it runs, not when the handler is created.
      windowManager.openUrl(workspace.account.serverUrl.workspaceUrl(workspace.id))
    }
  }
}
