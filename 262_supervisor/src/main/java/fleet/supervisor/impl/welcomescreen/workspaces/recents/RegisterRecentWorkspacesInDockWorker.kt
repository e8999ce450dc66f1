package fleet.supervisor.impl.welcomescreen.workspaces.recents

import elnovia.windowManagement.extensions.dockMenuAction
import elnovia.windowManagement.extensions.updateDockMenu
import elnovia.windowManagement.extensions.windowManager
import fleet.frontend.workspace.OpenWorkspaceParams
import fleet.frontend.workspace.RecentWorkspace
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.query
import kotlinx.coroutines.launch

/** How many recent workspaces the dock menu lists. */
private const val RECENT_WORKSPACES_IN_DOCK = 10

/**
 * Keeps the dock menu listing the recent workspaces, newest first, that are not hidden from the system dock;
 * choosing one opens it.
 */
fun ContributionScope.registerRecentWorkspacesInDockWorker() {
  worker("Recent workspaces in dock") {
    val workerScope = this
    val windowManager = coroutineContext.windowManager
    query {
      RecentWorkspace.all()
        .filter { !it.isEmpty() && !it.hiddenFromSystemDock }
        .sorted()
        .take(RECENT_WORKSPACES_IN_DOCK)
        .map { (it.name ?: it.originalName) to it.open }
    }.collectLatest { workspaces ->
      windowManager.updateDockMenu(workspaces.map { (title, open) ->
        dockMenuAction(title) {
          workerScope.launch { open(OpenWorkspaceParams()) }
        }
      })
    }
  }
}
