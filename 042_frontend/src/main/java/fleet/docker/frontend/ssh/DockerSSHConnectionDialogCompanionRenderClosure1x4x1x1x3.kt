/*
 * Draws the username field of the SSH form as a column body: a label with a tooltip, an 8 dp gap,
 * then a text input bound to the given model.
 */
package fleet.docker.frontend.ssh

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.withTooltip

import elnovia.ui.components.TextInputModel
import elnovia.ui.components.textInput

internal class DockerSSHConnectionDialogCompanionRenderClosure1x4x1x1x3(private val usernameTextInputModel: TextInputModel) : @Composable (ColumnScope) -> Unit {
    @Composable override fun invoke(scope: ColumnScope) {
        // The scope of a view-context layout is a view context too; any other scope draws with the root context.
        val context = (scope as? ElnoviaContext) ?: ElnoviaContext.Root
        with(context) {
            withTooltip(tooltipText = "OS username will be used", content = {
                UiText(text = "Username")
            })
            Spacer(Modifier.height(8.dp))
            // No modifier or style is passed, so the input uses whatever defaults textInput
            // applies, and the placeholder marks the field as optional.
            textInput(model = usernameTextInputModel, placeholder = "Optional")
        }
    }
}
