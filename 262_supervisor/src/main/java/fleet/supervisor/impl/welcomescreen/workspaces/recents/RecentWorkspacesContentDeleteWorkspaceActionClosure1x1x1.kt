/*
 * Supplies the presenter for a recent workspace's delete action. Its callback calls the
 * workspace's onDelete inside a plugin-scope saga that is given the workspace.
 */
package fleet.supervisor.impl.welcomescreen.workspaces.recents

import fleet.frontend.workspace.RecentWorkspace
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.model.ActionBuilder
import elnovia.model.Presenter

internal class RecentWorkspacesContentDeleteWorkspaceActionClosure1x1x1(
    private val pluginScope: PluginScope,
    private val workspace: RecentWorkspace,
) : (ActionBuilder) -> Presenter {
    override fun invoke(buildAction: ActionBuilder): Presenter =
        buildAction.callback {
            pluginScope.saga(workspace) {
                // Deletion happens only when the callback fires, never when the presenter is
                // built.
                workspace.onDelete()
            }
        }
}
