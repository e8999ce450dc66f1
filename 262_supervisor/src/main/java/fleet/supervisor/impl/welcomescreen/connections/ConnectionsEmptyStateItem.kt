package fleet.supervisor.impl.welcomescreen.connections

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember

import fleet.compose.theme.layout.NavigationView
import fleet.compose.theme.layout.rememberNavigationStack
import fleet.dock.connectors.WelcomeScreenItemKey
import fleet.frontend.icons.IconKeys
import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.api.SupervisorKey
import fleet.supervisor.api.WelcomeScreenItem
import fleet.supervisor.impl.welcomescreen.connections.editconnection.EditConnection
import fleet.supervisor.impl.welcomescreen.connections.existingconnections.ExistingConnectionsContent
import fleet.supervisor.impl.welcomescreen.connections.newconnection.NewConnection
import fleet.supervisor.impl.welcomescreen.host.HostViewModel

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

/**
 * The connections item of the welcome screen's side bar: the known ship hosts, or the form for a new connection
 * when there is none yet or one is asked for, and the editing of one connection.
 */
internal object ConnectionsEmptyStateItem : WelcomeScreenItem {
  override fun key(): WelcomeScreenItemKey.Connections = WelcomeScreenItemKey.Connections

  override fun icon(): ThemeKey<String> = IconKeys.Connection

  override fun name(): String = "Connections"

  @Composable
  override fun ElnoviaContext.renderDetail(externalParams: Map<String, String>) {
    val navigationStack = rememberNavigationStack<ConnectionsNavigationPath>(
      if (ShipHostEntity.all().isEmpty()) ConnectionsNavigationPath.NewConnection else ConnectionsNavigationPath.ExistingConnections
    )
    val model = remember { ConnectionsViewModel(navigationStack) }
    // a request for the form of one supervisor (NewConnectionNavigationParams: "Connect to SSH…") shows that form
    LaunchedEffect(externalParams) {
      externalParams["supervisorKey"]?.let { key ->
        model.currentSupervisorKey = SupervisorKey(key)
        model.navigateToNewConnection()
      }
    }
    NavigationView(model.navigationStack) { path ->
      when (path) {
        ConnectionsNavigationPath.ExistingConnections -> {
          ExistingConnectionsContent(model)
        }
        ConnectionsNavigationPath.NewConnection -> {
          NewConnection(model)
        }
        is ConnectionsNavigationPath.EditConnection -> {
          val hostViewModel = remember(path.host) { HostViewModel(path.host) }
          EditConnection(hostViewModel, canGoBack = true)
        }
      }
    }
  }
}
