/*
 * Handles a list-model event that carries recent workspaces. It opens one saga in the plugin scope
 * and runs a per-item entity action for each workspace, in list order. It then returns STOP so the
 * event propagates no further.
 */
package fleet.supervisor.impl.welcomescreen.workspaces.recents

import fleet.frontend.workspace.RecentWorkspace
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.kernel.withEntities
import elnovia.model.Propagate
import elnovia.ui.events.HandlerScope

internal class RecentWorkspacesContentRecentWorkspacesListModelClosure3(private val pluginScope: PluginScope) : (HandlerScope, List<RecentWorkspace>) -> Propagate {
  override fun invoke(listModel: HandlerScope, items: List<RecentWorkspace>): Propagate {
    // Each item is handled within its own entity scope, one after another
    pluginScope.saga {
      for (item in items) {
        withEntities(item, RecentWorkspacesContentRecentWorkspacesListModelClosure3x1x1x1(item, listModel))
      }
    }
    return Propagate.STOP
  }
}
