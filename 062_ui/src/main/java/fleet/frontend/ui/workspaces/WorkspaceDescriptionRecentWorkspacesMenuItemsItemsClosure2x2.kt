package fleet.frontend.ui.workspaces

import fleet.frontend.workspace.OpenWorkspaceParams
import fleet.frontend.workspace.RecentWorkspace
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.model.ActionContext

/** Opens the recent [workspace], asked for from the window [currentWindowId]. */
internal class WorkspaceDescriptionRecentWorkspacesMenuItemsItemsClosure2x2(
  private val pluginScope: PluginScope,
  private val workspace: RecentWorkspace,
  private val currentWindowId: Long?,
) : (ActionContext) -> Unit {
  override fun invoke(actionContext: ActionContext) {
    val open = workspace.open
    pluginScope.launch {
      open(OpenWorkspaceParams(currentWindowId))
    }
  }
}
