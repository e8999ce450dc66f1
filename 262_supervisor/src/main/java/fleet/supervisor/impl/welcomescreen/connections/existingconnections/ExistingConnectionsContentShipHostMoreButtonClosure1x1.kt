/*
 * Composable that draws a host item's vertical-more icon button; its popup holds the
 * ShipHostMoreMenu for the same host view model.
 */
package fleet.supervisor.impl.welcomescreen.connections.existingconnections

import androidx.compose.runtime.Composable

import fleet.frontend.icons.IconKeys
import fleet.supervisor.impl.welcomescreen.host.HostViewModel
import elnovia.ElnoviaContext
import elnovia.ui.components.iconPopupButton

internal class ExistingConnectionsContentShipHostMoreButtonClosure1x1(private val viewModel: HostViewModel) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(scope: ElnoviaContext) {
    scope.iconPopupButton(IconKeys.moreVertical) {
      ShipHostMoreMenu(viewModel)
    }
  }
}
