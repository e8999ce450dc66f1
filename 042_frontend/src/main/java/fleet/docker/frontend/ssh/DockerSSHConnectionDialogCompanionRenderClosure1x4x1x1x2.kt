/*
 * Lays out one row of the SSH connection form: a host column that grows to fill the row, then a
 * fixed-width port column beside it. It is used as a composable lambda over a RowScope and holds
 * the two text input models that the host and port fields edit.
 */
package fleet.docker.frontend.ssh

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.withTooltip

import elnovia.ui.components.TextInputModel
import elnovia.ui.components.textInput

internal class DockerSSHConnectionDialogCompanionRenderClosure1x4x1x1x2(private val hostTextInputModel: TextInputModel, private val portTextInputModel: TextInputModel) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(scope: RowScope) {
        // The scope of a view-context layout is a view context too; any other scope draws with the root context.
        val context = (scope as? ElnoviaContext) ?: ElnoviaContext.Root
        // Entering the row scope is what makes Modifier.weight available for the host column
        // below.
        with(scope) { with(context) {
            // Weight 1 gives the host column all the width left after the 8 dp spacer and the 80
            // dp port field.
            Column(Modifier.weight(1f), fillMaxWidth = true, content = DockerSSHConnectionDialogCompanionRenderClosure1x4x1x1x2x1(hostTextInputModel))
            Spacer(Modifier.width(8.dp))
            Column(content = {
                withTooltip(tooltipText = "SSH will use the default port", content = {
                    UiText(text = "Port")
                })
                Spacer(Modifier.height(8.dp))
                Modifier.width(80.dp).let { modifier ->
                    textInput(model = portTextInputModel, modifier = modifier, placeholder = "Optional")
                }
            })
        } }
    }
}
