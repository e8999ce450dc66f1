/*
 * Shows the connection error as red text in a column: a fixed heading, an 8 dp gap, then the
 * error's own message in a multiline paragraph style.
 */
package fleet.docker.frontend.ssh

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.ElnoviaParagraphStyle

internal class DockerSSHConnectionDialogCompanionRenderClosure1x4x1x1x5(private val connectionError: ConnectionStatus) : @Composable (ColumnScope) -> Unit {
    @Composable override fun invoke(scope: ColumnScope) {
        with(scope) {
            UiText(text = "Connection Error", color = Color.Red)
            Spacer(Modifier.height(8.dp))
            // The status must be a ConnectionStatus.Error, since the cast throws for any other
            // status.
            UiText(text = (connectionError as ConnectionStatus.Error).error.message, color = Color.Red, paragraphStyle = ElnoviaParagraphStyle.multiline)
        }
    }
}
