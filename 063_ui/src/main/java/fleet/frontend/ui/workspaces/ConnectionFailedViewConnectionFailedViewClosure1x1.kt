/*
 * Renders the button row of a connection-failed dialog as a composable that runs in a RowScope.
 * When the unavailable ship state offers actions, each one is rendered and followed by an 8 dp
 * spacer; otherwise a "Close Workspace" button takes their place. An optional "Close Dialog"
 * button and a "New Window" primary button follow. Click handlers are separate closure objects
 * built from the captured pluginScope and dialog.
 */
package fleet.frontend.ui.workspaces

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.isInternalMode
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton
import fleet.dock.connectors.ShipAvailability
import fleet.frontend.connection.ConnectionFailedDialog
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

internal class ConnectionFailedViewConnectionFailedViewClosure1x1(
  val unavailableState: ShipAvailability.Unavailable?,
  val pluginScope: PluginScope,
  val dialog: ConnectionFailedDialog,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(p1: RowScope) {
    with(p1) {
      // A null state and an empty action list both lead to the else branch, which shows Close
      // Workspace instead.
      val availabilityActions = unavailableState?.actions
      if (availabilityActions != null && availabilityActions.isNotEmpty()) {
        for (action in availabilityActions) {
          group(id = 2284) {
            (this as ElnoviaContext).renderAvailabilityAction(action)
          }
          group(id = 2285) {
            Spacer(Modifier.width(8.dp))
          }
        }
      }
      else {
        group(id = 2286) {
          Button(
            text = "Close Workspace",
            onClick = ConnectionFailedViewConnectionFailedViewClosure1x1x2(pluginScope, dialog),
          )
        }
        group(id = 2287) {
          Spacer(Modifier.width(8.dp))
        }
      }
      // Close Dialog is shown only when isInternalMode() returns true.
      if (isInternalMode()) {
        group(id = 2288) {
          Button(
            text = "Close Dialog",
            onClick = ConnectionFailedViewConnectionFailedViewClosure1x1x3(pluginScope, dialog),
          )
        }
        group(id = 2289) {
          Spacer(Modifier.width(8.dp))
        }
      }
      // New Window is added in every case, with no spacer after it, so it is always the last item
      // in the row.
      group(id = 2290) {
        PrimaryButton(
          text = "New Window",
          onClick = ConnectionFailedViewConnectionFailedViewClosure1x1x4,
        )
      }
    }
  }
}
