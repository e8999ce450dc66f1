/*
 * Draws the trailing part of a recent workspace row. It works out whether the action button should
 * show and hands that flag, the remote status and the workspace to WorkspaceItemMoreView, and it
 * draws nothing when the button is hidden and there is no remote status.
 */
package fleet.supervisor.impl.welcomescreen.workspaces.recents

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope

import fleet.compose.theme.components.ItemOpts
import fleet.frontend.workspace.RecentWorkspace
import fleet.supervisor.impl.welcomescreen.workspaces.WorkspacesViewModel

import elnovia.ElnoviaContext

internal class RecentWorkspacesContentWorkspaceItemViewClosure1x5(
    private val workspace: RecentWorkspace,
    private val opts: ItemOpts,
    private val isMenuVisible: Boolean,
    private val viewModel: WorkspacesViewModel,
) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(rowScope: RowScope) {
        // Any one of hovered, selected or cursor counts as the pointer being on the item.
        val isCursorAboveItem = opts.isHovered || opts.isSelected || opts.isCursor
        // An open menu keeps the button visible after the item stops being active, so hovered,
        // selected and cursor all false with the menu open still gives true.
        val isActionButtonVisible = isCursorAboveItem || isMenuVisible
        val remoteStatus = workspace.remoteStatus
        // The "more" view is shown while the item is active or when it has a remote status to display.
        if (isActionButtonVisible || remoteStatus != null) {
            (rowScope as ElnoviaContext).WorkspaceItemMoreView(
                isActionButtonVisible,
                remoteStatus,
                workspace,
                viewModel,
            )
        }
    }
}
