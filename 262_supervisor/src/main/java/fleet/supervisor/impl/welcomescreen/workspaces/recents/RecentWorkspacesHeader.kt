/*
 * Builds the header of the recent-workspaces section as a column with 8dp spacing. It holds a
 * title row and, when there are no workspaces, a secondary-colored hint line. The view model's
 * hasWorkspaces flag drives both parts: the title switches between a welcome greeting and a plain
 * label with a search button.
 */
package fleet.supervisor.impl.welcomescreen.workspaces.recents

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.supervisor.api.components.HeaderTitle
import fleet.supervisor.api.components.WelcomeScreenDetailTitle
import fleet.supervisor.api.components.WorkspaceSearchButton
import fleet.supervisor.impl.welcomescreen.workspaces.WorkspacesViewModel
import elnovia.ElnoviaContext
import elnovia.ui.core.boundary

@Composable
internal fun ElnoviaContext.RecentWorkspacesHeader(viewModel: WorkspacesViewModel, modifier: Modifier = Modifier) = boundary {
  Column(modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
    WelcomeScreenDetailTitle {
      TitleView(viewModel)
    }
    // The hint shows only in the empty state, beneath the welcome title.
    if (!viewModel.hasWorkspaces) {
      SubtitleView()
    }
  }
}

@Composable
private fun ElnoviaContext.TitleView(viewModel: WorkspacesViewModel, modifier: Modifier = Modifier) = boundary {
  val isEmpty = !viewModel.hasWorkspaces
  Row(modifier, verticalAlignment = Alignment.CenterVertically) {
    // weight(1f) lets the title fill the leftover row width, which pushes the search button to the
    // row's end.
    HeaderTitle(if (isEmpty) "Welcome to Fleet" else "Workspaces", Modifier.weight(1f))
    if (!isEmpty) {
      WorkspaceSearchButton(viewModel.searchViewModel)
    }
  }
}

@Composable
private fun ElnoviaContext.SubtitleView(modifier: Modifier = Modifier) = boundary {
  // Uses the multiline text style so the long hint can wrap across lines.
  UiText(
    "Create file, open folder, checkout remote repository or connect to a remote machine",
    color = theme[ThemeKeys.textSecondary],
    style = TextStyleKeys.defaultMultiline,
    modifier = modifier,
  )
}
