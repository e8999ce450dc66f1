/*
 * Adds the more-actions button to a remote workspace row only while the row is hovered, selected,
 * under the cursor or has its menu shown.
 */
package fleet.supervisor.impl.welcomescreen.host.hostworkspaces

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.ItemOpts
import fleet.frontend.workspace.RecentWorkspace
import fleet.supervisor.impl.welcomescreen.host.HostViewModel
import elnovia.ElnoviaContext

internal class HostWorkspacesContentRemoteWorkspaceItemViewClosure1x4(
  private val opts: ItemOpts,
  private val isMenuVisible: Boolean,
  private val workspace: RecentWorkspace,
  private val viewModel: HostViewModel): @Composable (RowScope) -> Unit {
  @Composable override fun invoke(scope: RowScope) {
    // isMenuVisible keeps the button, and so its open popup, present after the pointer leaves the
    // row.
    if (opts.isHovered || opts.isSelected || opts.isCursor || isMenuVisible) {
      (scope as ElnoviaContext).RemoteWorkspaceItemMoreView(workspace, viewModel)
    }
  }
}
