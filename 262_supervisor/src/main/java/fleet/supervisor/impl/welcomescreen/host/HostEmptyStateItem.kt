/*
 * Renders the detail pane for a host welcome-screen item. It resolves the host entity from the
 * key, builds one HostViewModel tied to a navigation stack whose root is the host's workspace
 * list, and shows the stack's current route with the view model's host provided as localShipHost.
 * An "action" entry in the external params can push a route or disconnect, and each of these is
 * gated by a view-model check.
 */
package fleet.supervisor.impl.welcomescreen.host

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import fleet.compose.theme.layout.NavigationView
import fleet.compose.theme.layout.rememberNavigationStack
import fleet.dock.connectors.WelcomeScreenItemKey
import fleet.frontend.localPluginScope
import fleet.frontend.ui.layout.window.localWindowEntity
import fleet.supervisor.api.WelcomeScreenItem
import fleet.supervisor.api.components.WorkspaceRenameViewModel
import fleet.supervisor.api.components.WorkspaceSearchViewModel
import fleet.supervisor.api.localShipHost
import fleet.supervisor.impl.welcomescreen.connections.editconnection.EditConnection
import fleet.supervisor.impl.welcomescreen.host.hostworkspaces.HostWorkspaces
import fleet.supervisor.impl.welcomescreen.workspaces.clonefromgit.CloneFromGit
import elnovia.ElnoviaContext
import elnovia.remember

/**
 * Detail pane rendering for a host (provides [localShipHost]).
 */
internal class HostEmptyStateItem(private val key: WelcomeScreenItemKey.Host) : WelcomeScreenItem {
  override fun key(): WelcomeScreenItemKey = key

  @Composable
  override fun ElnoviaContext.renderDetail(externalParams: Map<String, String>) {
    // If the key resolves to no host entity, the pane renders nothing.
    val host = key.toShipHostEntity() ?: return
    val pluginScope = localPluginScope.current
    val windowEntity = localWindowEntity.current
    val navigationStack = rememberNavigationStack<HostNavigationPath>(root = HostNavigationPath.HostWorkspaces)
    // Keyed on Unit, so the view model is built once and survives recompositions, sharing the same
    // remembered navigation stack.
    val viewModel = remember(Unit) { HostViewModel(host, WorkspaceSearchViewModel(), WorkspaceRenameViewModel(), navigationStack) }

    // The effect reruns whenever the params map changes. A missing or unrecognised action does
    // nothing.
    LaunchedEffect(externalParams) {
      when (externalParams["action"]) {
        "git" ->
          if (viewModel.remoteFilesystem != null) {
            // Clone from Git is reachable only when the host exposes a remote filesystem.
            viewModel.navigateToCloneFromGit()
          }
        "edit" ->
          if (viewModel.canBeEdited) {
            viewModel.navigateToEditConnection()
          }
        "disconnect" ->
          if (viewModel.canBeDisconnected) {
            viewModel.disconnect(pluginScope, windowEntity)
          }
      }
    }

    CompositionLocalProvider(localShipHost provides viewModel.host) {
      NavigationView(
        stack = navigationStack,
        modifier = Modifier.hostFocusDataModifier(viewModel),
        content = { route ->
          when (route) {
            HostNavigationPath.HostWorkspaces ->
              HostWorkspaces(viewModel = viewModel)
            HostNavigationPath.CloneFromGit ->
              CloneFromGit()
            HostNavigationPath.EditConnection ->
              EditConnection(hostViewModel = viewModel, canGoBack = navigationStack.canPop)
          }
        },
      )
    }
  }
}
