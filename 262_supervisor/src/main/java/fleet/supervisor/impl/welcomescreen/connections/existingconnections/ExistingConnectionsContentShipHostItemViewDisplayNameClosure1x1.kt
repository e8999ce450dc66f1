/*
 * Gives a host item its display name by reading the host view model's title on each call; the
 * context is not used.
 */
package fleet.supervisor.impl.welcomescreen.connections.existingconnections

import fleet.supervisor.impl.welcomescreen.host.HostViewModel
import elnovia.ElnoviaContext

internal class ExistingConnectionsContentShipHostItemViewDisplayNameClosure1x1(private val hostViewModel: HostViewModel) : (ElnoviaContext) -> String {
  override fun invoke(scope: ElnoviaContext): String {
    return hostViewModel.title
  }
}
