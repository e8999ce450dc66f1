/*
 * Builds the dialog's button row: Cancel and a primary Log In button. Each gets a click handler
 * object made from the captured plugin scope, dialog and dialog data. Log In also gets the token
 * and server state cells.
 */
package fleet.authentication

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope

import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton
import fleet.frontend.layout.DialogEntity
import fleet.kernel.plugins.PluginScope

import elnovia.StateCell
import elnovia.model.components.TextInputData

internal class GithubTokenDialogViewRenderGithubTokenDialogClosure2x1x4(
  private val pluginScope: PluginScope,
  private val dialog: DialogEntity<GithubTokenDialogDataEntity>,
  private val dialogData: GithubTokenDialogDataEntity,
  private val token: StateCell<TextInputData>,
  private val server: StateCell<TextInputData>,
) : @Composable (
  RowScope,
) -> Unit {
  @Composable override fun invoke(rowScope: RowScope) {
    rowScope.Button(
      text = "Cancel",
      onClick = GithubTokenDialogViewRenderGithubTokenDialogClosure2x1x4x1(pluginScope, dialog, dialogData),
    )
    // Log In is disabled while validationInProgress is true, so another login cannot be submitted
    // during validation; Cancel stays enabled throughout.
    rowScope.PrimaryButton(
      text = "Log In",
      enabled = dialogData.validationInProgress.not(),
      onClick = GithubTokenDialogViewRenderGithubTokenDialogClosure2x1x4x2(pluginScope, dialogData, dialog, token, server),
    )
  }
}
