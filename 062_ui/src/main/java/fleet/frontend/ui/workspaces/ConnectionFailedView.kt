/*
 * Registers the renderer for the connection-failed dialog and composes its body: a header title, a
 * multi-line description and a right-aligned row of actions. Title and description come from the
 * remote workspace's ship availability when it is Unavailable. Any other state falls back to fixed
 * generic text. The action row's content is a closure object built from that availability, the
 * plugin scope and the dialog entity.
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
import fleet.frontend.connection.ConnectionFailedDialogDataEntity
import fleet.frontend.connection.connectionFailedDialogKey
import fleet.frontend.connection.remoteWorkspaceShipAvailability
import fleet.frontend.dialogRenderer
import fleet.frontend.layout.DialogEntity
import fleet.frontend.localPluginScope
import fleet.kernel.plugins.ContributionScope

import elnovia.ElnoviaContext

fun ContributionScope.connectionFailedDialogView() {
    // The create block makes a fresh ConnectionFailedDialogDataEntity for the dialog. The render
    // block ignores its second argument and draws the entity.
    dialogRenderer(
        key = connectionFailedDialogKey,
        create = {
            new(ConnectionFailedDialogDataEntity)
        },
    ) { entity, _ ->
        connectionFailedView(entity)
    }
}

@Composable
private fun ElnoviaContext.connectionFailedView(dialog: DialogEntity<ConnectionFailedDialogDataEntity>) {
    val availability = remoteWorkspaceShipAvailability()
    // The safe cast gives null for every state other than Unavailable, so both lines below then
    // take their fallback strings.
    val unavailableAvailability = availability as? ShipAvailability.Unavailable
    val title = unavailableAvailability?.title ?: "Workspace is not responding"
    val description = unavailableAvailability?.description ?: "Your computer may be offline or the remote server may be experiencing problems."
    val pluginScope = localPluginScope.current
    Column(
        modifier = Modifier.topDialog()
            .padding(horizontal = 12.dp, vertical = 12.dp)
            .fillMaxWidth(),
        trackHoveredChildren = true,
    ) {
        UiText(text = title, style = TextStyleKeys.header2)
        Spacer(Modifier.height(14.dp))
        UiText(text = description, paragraphStyle = ElnoviaParagraphStyle.multiline)
        Spacer(Modifier.height(16.dp))
        // The nullable unavailable state is passed as is, so the closure gets null whenever the
        // generic text is shown.
        Row(
            horizontalArrangement = Arrangement.End,
            content = ConnectionFailedViewConnectionFailedViewClosure1x1(unavailableAvailability, pluginScope, dialog),
        )
    }
}
