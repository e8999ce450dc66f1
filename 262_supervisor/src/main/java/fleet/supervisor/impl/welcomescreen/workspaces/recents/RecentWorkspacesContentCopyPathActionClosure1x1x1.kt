/*
 * Supplies the presenter for a recent workspace's copy-path action. The action's callback starts a
 * saga in the plugin scope, and that saga puts the workspace's locations on the clipboard through
 * the window manager.
 */
package fleet.supervisor.impl.welcomescreen.workspaces.recents

import fleet.frontend.clipboard.putToClipboard
import fleet.frontend.workspace.RecentWorkspace
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.model.ActionBuilder
import elnovia.model.Presenter
import elnovia.windowManagement.extensions.windowManager

internal class RecentWorkspacesContentCopyPathActionClosure1x1x1(
    private val pluginScope: PluginScope,
    private val workspace: RecentWorkspace,
) : (ActionBuilder) -> Presenter {
    override fun invoke(buildAction: ActionBuilder): Presenter =
        buildAction.callback {
            // The window manager is looked up inside the saga, so it is fetched each time the
            // action fires, not when the presenter is built.
            pluginScope.saga {
                windowManager().putToClipboard(workspace.locations)
            }
        }
}
