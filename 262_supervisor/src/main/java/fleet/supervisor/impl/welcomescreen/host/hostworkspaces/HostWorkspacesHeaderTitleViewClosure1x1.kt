/*
 * Lays out the title row of a host's workspaces header. The row holds the status indicator, the
 * title, and the optional search and more buttons, inside one boundary.
 */
package fleet.supervisor.impl.welcomescreen.host.hostworkspaces

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import fleet.supervisor.api.components.HeaderTitle
import fleet.supervisor.api.components.LargeHostStatusView
import fleet.supervisor.api.components.WorkspaceSearchButton
import fleet.supervisor.impl.ship.isAvailable
import fleet.supervisor.impl.welcomescreen.host.HostViewModel
import elnovia.memo
import elnovia.ui.core.boundary

internal class HostWorkspacesHeaderTitleViewClosure1x1(
  private val viewModel: HostViewModel,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    with(row) {
      boundary {
      LargeHostStatusView(viewModel.hostStatus)

      // Modifier.weight(1f) gives the title the row's leftover width, which pushes the optional
      // buttons to the row's end.
      HeaderTitle(
        text = memo { viewModel.title },
        modifier = Modifier.weight(1f)
      )

      // Search appears only when there are workspaces to search and the host is connected.
      if (viewModel.hasWorkspaces && viewModel.isConnected) {
        WorkspaceSearchButton(viewModel.searchViewModel)
      }

      // The more button depends only on host availability, not on connection or workspaces.
      if (viewModel.host.isAvailable) {
        ShipHostMoreButton(viewModel)
      }
      }
    }
  }
}
