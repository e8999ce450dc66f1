/*
 * Wraps the popup content as a composable function object that stores the workspace and collector
 * and renders WorkspaceMorePopupView on the ElnoviaContext it is given.
 */
package fleet.supervisor.impl.welcomescreen.host.hostworkspaces

import androidx.compose.runtime.Composable

import fleet.compose.theme.ActionContextCollector
import fleet.frontend.workspace.RecentWorkspace

import elnovia.ElnoviaContext

internal class HostWorkspacesContentRemoteWorkspaceItemMoreViewClosure1x1x1(
    private val workspace: RecentWorkspace,
    private val actionContextCollector: ActionContextCollector,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable
    override fun invoke(iconPopupButton: ElnoviaContext) {
        iconPopupButton.WorkspaceMorePopupView(workspace, actionContextCollector)
    }
}
