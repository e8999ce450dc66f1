/*
 * Composable for the recent-workspaces detail pane. While not searching it shows the header and
 * quick actions above the list, and while searching it moves the search input into the list header
 * instead. A dismissible banner follows the list. The list model and banner state are obtained at
 * the top and read by the layout below. A single focus requester serves both defaultFocusOnEnter
 * on the pane and focusRequester on the list.
 */
package fleet.supervisor.impl.welcomescreen.workspaces.recents

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester

import fleet.compose.foundation.contextActions
import fleet.compose.foundation.defaultFocusOnEnter
import fleet.supervisor.api.components.WelcomeScreenDetailView
import fleet.supervisor.api.components.WelcomeScreenListContent
import fleet.supervisor.api.components.WorkspaceSearchInputView
import fleet.supervisor.api.components.welcomeScreenDetailSpacing
import fleet.supervisor.impl.welcomescreen.WelcomeScreenActionIds
import fleet.supervisor.impl.welcomescreen.banner.CustomizeFleetBanner
import fleet.supervisor.impl.welcomescreen.banner.rememberCustomizeFleetBannerState
import fleet.supervisor.impl.welcomescreen.workspaces.WorkspacesViewModel

import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.model.buildAction

@Composable
internal fun ElnoviaContext.RecentWorkspaces(
  viewModel: WorkspacesViewModel,
  modifier: Modifier = Modifier,
) {
  val customizeFleetBannerState = rememberCustomizeFleetBannerState()
  val contentListModel = recentWorkspacesListModel(viewModel)

  WelcomeScreenDetailView(
    modifier = modifier.defaultFocusOnEnter(viewModel.contentFocusRequester),
    content = {
      if (viewModel.searchViewModel.isSearching().not()) {
        // This branch and the list header's search input test the same isSearching flag with
        // opposite outcomes, so exactly one of them renders.
        RecentWorkspacesHeader(viewModel)

        RecentWorkspacesQuickActionsView(viewModel)
      }

      WelcomeScreenListContent(
        listModel = contentListModel,
        modifier = Modifier.focusRequester(viewModel.contentFocusRequester),
        headerContent = {
          if (viewModel.searchViewModel.isSearching()) {
            WorkspaceSearchInputView(viewModel = viewModel.searchViewModel,
                                     modifier = Modifier.padding(bottom = welcomeScreenDetailSpacing)) }
        }
      )

      if (customizeFleetBannerState.isVisible) {
        // Shown only while the banner state reports visible. Its Cancel context action is the only
        // code here that calls setHidden.
        CustomizeFleetBanner(
          modifier = Modifier.contextActions(
            buildAction(WelcomeScreenActionIds.CloseBanner.id, "Cancel") {
              // Binds the action to CommonTrigger.Cancel, so the common cancel gesture dismisses
              // the banner as well as choosing the action.
              shortcut(CommonTrigger.Cancel)
              callback {
                customizeFleetBannerState.setHidden()
              }
            }
          )
        )
      }
    }
  )
}
