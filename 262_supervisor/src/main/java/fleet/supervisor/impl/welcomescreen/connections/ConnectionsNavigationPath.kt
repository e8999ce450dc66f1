/*
 * Lists the screens the connections view can move between: creating a connection, the existing
 * list, or editing one host.
 */
package fleet.supervisor.impl.welcomescreen.connections

import fleet.supervisor.api.ShipHostEntity

sealed class ConnectionsNavigationPath {
  data object NewConnection : ConnectionsNavigationPath()
  data object ExistingConnections : ConnectionsNavigationPath()
  data class EditConnection(val host: ShipHostEntity) : ConnectionsNavigationPath()
}
