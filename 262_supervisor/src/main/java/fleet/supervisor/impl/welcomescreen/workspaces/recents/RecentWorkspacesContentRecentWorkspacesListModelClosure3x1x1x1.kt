/*
 * Opens the given recent workspace in the window that owns the handler's action context. The
 * coroutine scope passed in is not used.
 */
package fleet.supervisor.impl.welcomescreen.workspaces.recents

import fleet.frontend.workspace.OpenWorkspaceParams
import fleet.frontend.workspace.RecentWorkspace

import kotlinx.coroutines.CoroutineScope

import elnovia.ui.core.getWindow
import elnovia.ui.events.HandlerScope

internal class RecentWorkspacesContentRecentWorkspacesListModelClosure3x1x1x1(
    private val item: RecentWorkspace,
    private val listModel: HandlerScope,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The window id is read when the handler runs, not when the closure is created.
        val params = OpenWorkspaceParams(listModel.actionContext.getWindow().windowId)
        item.open(params)
    }
}
