/*
 * Edit-connection hook for a host item: it registers a callback that sends the connections view
 * model to the existing-connections view for this host.
 */
package fleet.supervisor.impl.welcomescreen.connections.existingconnections

import fleet.supervisor.impl.welcomescreen.connections.ConnectionsViewModel
import fleet.supervisor.impl.welcomescreen.host.HostViewModel
import elnovia.model.PresenterScope

internal class ExistingConnectionsContentShipHostItemViewEditConnectionClosure1x1(private val hostViewModel: HostViewModel, private val viewModel: ConnectionsViewModel) : (PresenterScope) -> Unit{
  override fun invoke(scope: PresenterScope) {
    // A host that cannot be edited gets no callback at all.
    if (hostViewModel.canBeEdited) {
      scope.callback {
        viewModel.navigateToExistingConnections(hostViewModel.host)
      }
    }
  }
}
