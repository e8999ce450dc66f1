/*
 * Draws the private key file field of the SSH form as a column body, marking it invalid when the
 * last connection test failed on the identity file. The passed status decides both the popup
 * message and the input style. A file chooser suffix, built from the same model, lets the user
 * pick the key instead of typing its path.
 */
package fleet.docker.frontend.ssh

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.withTooltip
import fleet.docker.frontend.settings.fileChooserSuffixBuilder
import fleet.frontend.ui.components.validationErrorPopup
import fleet.frontend.util.ValidationError

import elnovia.ui.components.TextInputModel
import elnovia.ui.components.defaultTextInputStyle
import elnovia.ui.components.errorTextInputStyle
import elnovia.ui.components.textInput

internal class DockerSSHConnectionDialogCompanionRenderClosure1x4x1x1x4(private val connectionError: ConnectionStatus?, private val identityFileTextInputModel: TextInputModel) : @Composable (ColumnScope) -> Unit {
    @Composable override fun invoke(scope: ColumnScope) {
        // The scope of a view-context layout is a view context too; any other scope draws with the root context.
        val context = (scope as? ElnoviaContext) ?: ElnoviaContext.Root
        with(scope) { with(context) {
            withTooltip(tooltipText = "Select a file with key", content = {
                UiText(text = "Private key file")
            })
            Spacer(Modifier.height(8.dp))
            // True only for an Error status whose error is an identity file error; a null status,
            // any other status or any other error kind leaves the field in its normal state.
            val identityFileErrorMessage = connectionError is ConnectionStatus.Error && connectionError.error is SshExecutor.TestConnectionError.IdentityFileError
            // The cast is reached only after the flag has proved the status is an Error; otherwise
            // null is passed as the message. The popup text sits 2 dp below the field and wraps at
            // 400 dp.
            val modifier = Modifier.validationErrorPopup(message = if (identityFileErrorMessage) ValidationError((connectionError as ConnectionStatus.Error).error.message) else null, messageModifier = Modifier.padding(top = 2.dp).widthIn(max = 400.dp))
            val fileChooserSuffix = fileChooserSuffixBuilder(model = identityFileTextInputModel)
            // The same flag picks the error style, so the red field and the popup always appear
            // together.
            val errorStyle = if (identityFileErrorMessage) errorTextInputStyle() else defaultTextInputStyle()
            textInput(model = identityFileTextInputModel, modifier = modifier, placeholder = "Optional", style = errorStyle, suffix = fileChooserSuffix)
        } }
    }
}
