/*
 * Opens the workspaces picked in the host list by launching a saga on the plugin scope, then stops
 * the event from propagating.
 */
package fleet.supervisor.impl.welcomescreen.host.hostworkspaces

import fleet.frontend.workspace.OpenWorkspaceParams
import fleet.frontend.workspace.RecentWorkspace
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.model.Propagate
import elnovia.ui.core.getWindow
import elnovia.ui.events.HandlerScope

// Opens every given workspace in the window of the handler's action context
internal class HostWorkspacesContentHostWorkspacesListModelClosure(private val pluginScope: PluginScope) : (HandlerScope, List<RecentWorkspace>) -> Propagate {
  override fun invoke(scope: HandlerScope, items: List<RecentWorkspace>): Propagate {
    pluginScope.saga {
      items.forEach { workspace ->
        workspace.open(OpenWorkspaceParams(scope.actionContext.getWindow().windowId))
      }
    }
    // STOP is returned for any list, even an empty one, so the event goes no further.
    return Propagate.STOP
  }
}
