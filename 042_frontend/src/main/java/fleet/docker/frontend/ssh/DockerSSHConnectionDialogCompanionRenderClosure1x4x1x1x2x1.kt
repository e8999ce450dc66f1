/*
 * Renders the Host field of the SSH connection form as a column of a "Host" label, an 8 dp
 * vertical gap, and a text input bound to the given model.
 */
package fleet.docker.frontend.ssh

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext
import elnovia.ui.components.TextInputModel
import elnovia.ui.components.textInput

/**
 * Holds only the host input model. The field is edited through that shared TextInputModel rather
 * than through state owned by this closure.
 */
internal class DockerSSHConnectionDialogCompanionRenderClosure1x4x1x1x2x1(private val hostTextInputModel: TextInputModel) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(columnScope: ColumnScope) {
    // Only works if the ColumnScope is also a ElnoviaContext; otherwise the cast throws.
    val context = columnScope as ElnoviaContext
    context.UiText("Host")
    context.Spacer(modifier = Modifier.height(8.dp))
    // Typing updates hostTextInputModel, so whoever else holds this model sees the same host text.
    context.textInput(model = hostTextInputModel)
  }
}
