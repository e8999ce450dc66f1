/*
 * Draws the header row of the new-connection view: an optional back button that sends the common
 * Back trigger through the action context, then a title that fills the remaining width.
 */
package fleet.supervisor.impl.welcomescreen.connections.newconnection

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.GhostButton
import fleet.frontend.icons.IconKeys
import fleet.supervisor.api.components.HeaderTitle
import fleet.supervisor.impl.welcomescreen.connections.ConnectionsViewModel
import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.core.boundary

@Composable
fun ElnoviaContext.NewConnectionHeader(viewModel: ConnectionsViewModel, modifier: Modifier = Modifier) {
  boundary {
    // Children sit 8 dp apart and are centered vertically, so the icon button and the title line
    // up.
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
      // The back button is only shown when there is a previous screen to return to
      if (viewModel.navigationStack.canPop) {
        // Back is sent as a generic trigger instead of popping the stack here, so the Back handler
        // decides where to go.
        GhostButton(icon = IconKeys.arrowLeft, onClick = { actionContext.performAction(CommonTrigger.Back) })
      }
      // The weight makes the title take all space left over, with or without the button.
      HeaderTitle("New Connection", modifier = Modifier.weight(1f))
    }
  }
}
