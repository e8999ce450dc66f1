/*
 * Renders the body of the GitHub token dialog as a column: a header, a server text input, a row
 * built from the server cell, the token input, an optional error row and a row of buttons. The
 * server cell is created inside this composable, while the token cell, dialog, its data, plugin
 * scope and focus requester come from the constructor. The same server cell goes to the middle
 * row, the token input's change handler and the button row, so all three work with one value.
 */
package fleet.authentication

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.layout.DialogEntity
import fleet.kernel.plugins.PluginScope
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.state
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel

internal class GithubTokenDialogViewRenderGithubTokenDialogClosure2x1(
  private val token: StateCell<TextInputData>,
  private val dialogData: GithubTokenDialogDataEntity,
  private val pluginScope: PluginScope,
  private val dialog: DialogEntity<GithubTokenDialogDataEntity>,
  private val tokenInputFocusRequester: FocusRequester,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    with(column) {
      UiText("Log In to GitHub", style = TextStyleKeys.header2)
      Spacer(Modifier.height(16.dp))

      UiText("Server")
      Spacer(Modifier.height(4.dp))
      // The server cell is created here rather than passed in, and its starting value comes from
      // the server closure given to state; every later use in this column refers to this one cell
      // object.
      val server = state(GithubTokenDialogViewRenderGithubTokenDialogServerClosure2x1x1)
      textInput(textInputModel(server))

      Spacer(Modifier.height(16.dp))

      Row(horizontalArrangement = Arrangement.SpaceBetween,
          content = GithubTokenDialogViewRenderGithubTokenDialogClosure2x1x1(server))
      Spacer(Modifier.height(4.dp))

      // The token cell comes from the constructor, so its contents are not tied to this closure.
      // The focus requester lets the owner of the dialog move focus to this field, because nothing
      // in this column requests focus itself.
      textInput(textInputModel(
        token,
        onChange = GithubTokenDialogViewRenderGithubTokenDialogClosure2x1x2(dialogData, pluginScope, dialog, server)
      ), modifier = Modifier.focusRequester(tokenInputFocusRequester))

      Spacer(Modifier.height(16.dp))

      // The error row and its trailing spacer are composed only when the dialog data holds a
      // message; when it is null, the button row follows the 16dp spacer above directly.
      dialogData.errorMessage?.let { errorMessage ->
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp),
            content = GithubTokenDialogViewRenderGithubTokenDialogClosure2x1x3x1(errorMessage))

        Spacer(Modifier.height(16.dp))
      }

      // Passing Alignment.End to spacedBy places the buttons at the right edge with 12dp gaps
      // between them. This row receives both cells, the dialog and its data.
      Row(horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End),
          content = GithubTokenDialogViewRenderGithubTokenDialogClosure2x1x4(pluginScope, dialog, dialogData, token, server))
    }
  }
}
