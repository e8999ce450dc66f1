/*
 * Draws a compact rounded badge for a remote workspace from its supervised ship state and its
 * connection status. The connection status chooses only the background colour. The ship state
 * supplies the label text, which is followed by a chevron icon. The label and the chevron both use
 * the remoteLabelTextDocker colour key.
 */
package fleet.frontend.ui.workspaces

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.dock.connectors.SupervisedShipState
import fleet.frontend.connection.ConnectionStatusEntity
import fleet.frontend.icons.IconKeys

import elnovia.ElnoviaContext

@Composable
fun ElnoviaContext.newRemoteWorkspaceStatus(
    shipState: SupervisedShipState,
    connectionStatus: ConnectionStatusEntity,
) {
    // Only TemporarilyDisconnected gives a red background. Every other status value falls to the
    // else branch and shows green.
    val backgroundColorKey = when (connectionStatus.status) {
        ConnectionStatusEntity.ConnectionStatus.TemporarilyDisconnected -> ThemeKeys.iconBackgroundRed
        else -> ThemeKeys.iconBackgroundGreen
    }

    // The background is drawn before the padding, so the coloured rounded area includes the
    // padding. The start inset is 8dp, and the top, end and bottom insets are 4dp each.
    Row(
        Modifier
            .background(theme[backgroundColorKey], shape = RoundedCornerShape(4.dp))
            .padding(start = 8.dp, top = 4.dp, end = 4.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With supervisor "sup" and host "host-a", the label is "sup: host-a". With an empty or
        // whitespace-only host name, the label is just "sup".
        val label = if (shipState.hostName.isNotBlank()) {
            "${shipState.supervisorName}: ${shipState.hostName}"
        } else {
            shipState.supervisorName
        }

        UiText(
            label,
            theme[ThemeKeys.remoteLabelTextDocker],
        )
        Spacer(Modifier.width(4.dp))
        // The palette maps the icon's "icon" slot to the label colour, so the chevron matches the
        // text.
        Icon(
            iconKey = IconKeys.chevronDown,
            palette = mapOf("icon" to theme[ThemeKeys.remoteLabelTextDocker]),
        )
    }
}
