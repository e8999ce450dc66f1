/*
 * Draws one ship-host row of a list. It builds a HostViewModel for the host and passes it,
 * together with the connections view model and the list-item options, to ShipHostItemView.
 */
package fleet.supervisor.impl.welcomescreen.connections.existingconnections

import androidx.compose.runtime.Composable

import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.impl.welcomescreen.connections.ConnectionsViewModel
import fleet.supervisor.impl.welcomescreen.host.HostViewModel
import elnovia.ElnoviaContext
import elnovia.remember
import elnovia.ui.components.list.ListItemOpts

internal class ExistingConnectionsContentShipHostsListItemsClosure2x1(private val viewModel: ConnectionsViewModel, private val host: ShipHostEntity) : @Composable (ElnoviaContext, ListItemOpts) -> Unit {
  @Composable override fun invoke(itemScope: ElnoviaContext, opts: ListItemOpts) {
    // Wrapped in remember on the item scope, so the host view model is built once for this item
    // rather than on every call.
    val hostViewModel = itemScope.remember {
      HostViewModel(host)
    }
    itemScope.ShipHostItemView(viewModel, hostViewModel, opts)
  }
}
