/*
 * Registers a renderer for ConnectionFailedDialog entities and draws the dialog as a top-anchored
 * column: a header title, a multiline description and a right-aligned button row. Both texts come
 * from the remote workspace's ship availability when it is Unavailable; any other availability
 * falls back to fixed default wording. The button row's content is built from the unavailable
 * state, the current plugin scope and the dialog entity.
 */
package fleet.frontend.ui.workspaces

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.layout.topDialog
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.dock.connectors.ShipAvailability
import fleet.frontend.entityRenderer
import fleet.frontend.LocalPluginScope
import fleet.frontend.connection.ConnectionFailedDialog
import fleet.frontend.connection.remoteWorkspaceShipAvailability
import fleet.kernel.plugins.ContributionScope

import elnovia.ElnoviaContext

fun ContributionScope.connectionFailedDialogView() {
  // The renderer's second argument is ignored; the entity alone is enough to draw the view.
  entityRenderer(ConnectionFailedDialog::class) { entity, _ -> connectionFailedView(entity) }
}

@Composable
private fun ElnoviaContext.connectionFailedView(dialog: ConnectionFailedDialog) {
  val availability = remoteWorkspaceShipAvailability()
  // The as? cast yields null for any availability other than Unavailable, so both the title and
  // the description below fall back to their defaults.
  val unavailableState = availability as? ShipAvailability.Unavailable
  val title = unavailableState?.title ?: "Workspace is not responding"
  val description = unavailableState?.description ?: "Your computer may be offline or the remote server may be experiencing problems."
  // A composition local can only be read in composable scope, so the scope is captured here for
  // the button handlers that run later.
  val pluginScope = LocalPluginScope.current

  Column(Modifier.topDialog().padding(12.dp, 12.dp).fillMaxWidth(), propagateMinConstraints = true) {
    UiText(title, textStyle = TextStyleKeys.header2)
    Spacer(modifier = Modifier.height(14.dp))
    UiText(description, paragraphStyle = ElnoviaParagraphStyle.multiline)
    Spacer(modifier = Modifier.height(16.dp))

    // The buttons depend on the action the unavailable ship suggests
    Row(
      horizontalArrangement = Arrangement.End,
      content = ConnectionFailedViewConnectionFailedViewClosure1x1(unavailableState, pluginScope, dialog)
    )
  }
}
