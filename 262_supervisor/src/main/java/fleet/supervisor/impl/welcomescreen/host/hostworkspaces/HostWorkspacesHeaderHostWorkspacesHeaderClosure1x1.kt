/*
 * Builds the header column for a host's workspace list. It shows a detail title, whose details
 * come from a nested closure holding the same view model. Below that, it adds a hint subtitle.
 * Both parts are wrapped in one boundary on the given column.
 */
package fleet.supervisor.impl.welcomescreen.host.hostworkspaces

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import fleet.supervisor.api.components.HeaderSubtitle
import fleet.supervisor.api.components.HostStatus
import fleet.supervisor.api.components.WelcomeScreenDetailTitle
import fleet.supervisor.impl.welcomescreen.host.HostViewModel
import elnovia.ui.core.boundary

internal class HostWorkspacesHeaderHostWorkspacesHeaderClosure1x1(
  private val viewModel: HostViewModel,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    column.boundary {
      // The details closure gets this same view model instance, so its content and the subtitle
      // check read one host's state.
      WelcomeScreenDetailTitle(
        details = HostWorkspacesHeaderHostWorkspacesHeaderClosure1x1x1(viewModel),
      )
      // Hint shown only for a connected host without any workspaces yet
      if (!viewModel.hasWorkspaces && viewModel.hostStatus == HostStatus.Connected) {
        HeaderSubtitle(
          text = "Create new empty workspace, open folder or checkout repository."
        )
      }
    }
  }
}
