/*
 * Supplies the overflow button for a ship host. Within the given context, it draws an icon popup
 * button with the vertical more icon, and the popup content is the host more menu built from this
 * view model.
 */
package fleet.supervisor.impl.welcomescreen.host.hostworkspaces

import androidx.compose.runtime.Composable

import fleet.frontend.icons.IconKeys
import fleet.supervisor.impl.welcomescreen.connections.existingconnections.ShipHostMoreMenu
import fleet.supervisor.impl.welcomescreen.host.HostViewModel
import elnovia.ElnoviaContext
import elnovia.ui.components.iconPopupButton

internal class HostWorkspacesHeaderShipHostMoreButtonClosure1x1(
  private val viewModel: HostViewModel,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    with(context) {
      iconPopupButton(IconKeys.moreVertical) {
        ShipHostMoreMenu(viewModel)
      }
    }
  }
}
