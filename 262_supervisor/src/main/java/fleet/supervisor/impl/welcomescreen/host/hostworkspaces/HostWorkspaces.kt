/*
 * Renders the detail pane for one host: a header, a view chosen by the host's connection status,
 * and the host's workspace list. Which pieces appear depends on the view model's search state,
 * connection status and failure flag. One focus requester from the view model serves as the pane's
 * default focus target on entry. It sits on the status view normally and moves to the list while
 * searching. When the host is not connected, the list is still drawn but is covered against mouse
 * input and made non-focusable.
 */
package fleet.supervisor.impl.welcomescreen.host.hostworkspaces

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester

import fleet.compose.foundation.defaultFocusOnEnter
import fleet.compose.foundation.nonFocusable
import fleet.supervisor.api.components.HostStatus
import fleet.supervisor.api.components.WelcomeScreenDetailView
import fleet.supervisor.api.components.WelcomeScreenListContent
import fleet.supervisor.api.components.WorkspaceSearchInputView
import fleet.supervisor.api.components.welcomeScreenDetailSpacing
import fleet.supervisor.impl.welcomescreen.host.HostViewModel

import elnovia.ElnoviaContext
import elnovia.ui.components.mouseBlocker
import elnovia.ui.core.boundary

/**
 * Detail view for a selected host: header, connection status banner and the workspace list.
 */
@Composable
fun ElnoviaContext.HostWorkspaces(
  viewModel: HostViewModel,
  modifier: Modifier = Modifier,
) {
  boundary {
        // The list model is built even when the host has failed, although the list is then not
        // shown.
        val workspaceListModel = hostWorkspacesListModel(viewModel)
        WelcomeScreenDetailView(
          modifier.defaultFocusOnEnter(viewModel.contentFocusRequester),
        ) {
          // While searching, the header and status view are dropped, so the search input above the
          // list becomes the top of the pane.
          if (!viewModel.searchViewModel.isSearching) {
            HostWorkspacesHeader(viewModel)
          }
          if (!viewModel.searchViewModel.isSearching) {
            // Each branch attaches the same contentFocusRequester, which defaultFocusOnEnter
            // targets. Only one branch runs, so the requester goes to exactly one view here.
            when (viewModel.hostStatus) {
              HostStatus.Connected -> {
                HostWorkspacesQuickActionsView(
                  viewModel,
                  Modifier.focusRequester(viewModel.contentFocusRequester),
                )
              }
              HostStatus.Connecting -> {
                HostConnectingBanner(
                  Modifier.focusRequester(viewModel.contentFocusRequester),
                )
              }
              HostStatus.Disconnected -> {
                HostDisconnectBanner(
                  viewModel,
                  Modifier.focusRequester(viewModel.contentFocusRequester),
                )
              }
              HostStatus.Failed -> {
                HostWorkspacesFailure(
                  viewModel,
                  Modifier.focusRequester(viewModel.contentFocusRequester),
                )
              }
            }
          }
          // A failed host shows only the failure view; the list is left out entirely rather than
          // blocked.
          if (!viewModel.isFailed) {
            MouseBlocker(
              enabled = !viewModel.isConnected,
            ) {
              WelcomeScreenListContent(
                workspaceListModel,
                modifier =
                  if (viewModel.isConnected) {
                    Modifier
                  } else {
                    Modifier.nonFocusable()
                  }.let {
                    // The status views that normally hold the requester are absent during search,
                    // so the list takes it. For example, when a search starts while Connected, the
                    // quick actions disappear and focus on entry goes to the list.
                    if (viewModel.searchViewModel.isSearching) {
                      it.focusRequester(viewModel.contentFocusRequester)
                    } else {
                      it
                    }
                  },
                headerContent = {
                  if (viewModel.searchViewModel.isSearching) {
                    WorkspaceSearchInputView(
                      viewModel.searchViewModel,
                      modifier = Modifier.padding(bottom = welcomeScreenDetailSpacing),
                    )
                  }
                },
              )
            }
          }
        }
      }
}

/**
 * Draws the content and, when enabled, covers it with a spacer that blocks mouse input.
 */
@Composable
private fun ElnoviaContext.MouseBlocker(
  enabled: Boolean,
  modifier: Modifier = Modifier,
  content: @Composable BoxScope.() -> Unit,
) = Box(modifier, propagateMinConstraints = true) {
  content()
  // The spacer is declared after the content, so it is drawn over it, and matchParentSize makes it
  // cover the content's area. When disabled, it stays in place without the blocker.
  Spacer(
    Modifier.matchParentSize().let { if (enabled) it.mouseBlocker() else it },
  )
}
