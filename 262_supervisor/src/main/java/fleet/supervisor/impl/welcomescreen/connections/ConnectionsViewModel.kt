/*
 * Holds the connections screen's state: a navigation stack of ConnectionsNavigationPath entries
 * and the selected supervisor key, kept in Compose state so reads recompose. Both navigate methods
 * push unless the same destination is already on top.
 */
package fleet.supervisor.impl.welcomescreen.connections

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusRequester

import fleet.compose.theme.layout.NavigationStack
import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.api.SupervisorKey
import fleet.supervisor.impl.ship.ShipHostSupervisorEntity
import fleet.supervisor.impl.ship.canCreateNewConnection

class ConnectionsViewModel(val navigationStack: NavigationStack<ConnectionsNavigationPath>,
) {
  val contentFocusRequester = FocusRequester()

  /**
   * Recomputed on every read; keeps only types that can create a connection, highest supervisor
   * priority first.
   */
  val availableConnectionTypes: List<ShipHostSupervisorEntity>
    get() = ShipHostSupervisorEntity.all()
      .filter { it.canCreateNewConnection }
      .sortedByDescending { it.supervisor.priority }

  /**
   * Starts at the key of the highest-priority type, or null when no type qualifies.
   */
  private val currentSupervisorKeyState: MutableState<SupervisorKey?> = mutableStateOf(
    availableConnectionTypes.firstOrNull()?.key
  )

  var currentSupervisorKey: SupervisorKey?
    get() = currentSupervisorKeyState.value
    set(value) { currentSupervisorKeyState.value = value }

  fun navigateToNewConnection() {
    if (navigationStack.current is ConnectionsNavigationPath.NewConnection) {
      return
    }

    navigationStack.push(ConnectionsNavigationPath.NewConnection)
  }

  fun navigateToExistingConnections(host: ShipHostEntity) {
    // Skips the push only when the top entry edits an equal host; a different host still gets a
    // new entry.
    if (navigationStack.current.let { it is ConnectionsNavigationPath.EditConnection && it.host == host }) {
      return
    }

    navigationStack.push(ConnectionsNavigationPath.EditConnection(host))
  }
}
