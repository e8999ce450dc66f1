/*
 * Registers a renderer for PasswordChangeRequestDialog entities that draws a dialog with a header,
 * a prompt and two text fields, one for the new password and one to repeat it. Committing either
 * field calls checkConfirm. It runs a saga that compares both states and, on a match, completes
 * the dialog's deferred with the password and applies a change. The bottom row's content receives
 * the plugin scope, the dialog and both states, so it works on the same input.
 */
package fleet.ssh.frontend.dialog.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.layout.topDialog
import fleet.frontend.LocalPluginScope
import fleet.frontend.entityRenderer
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.saga
import fleet.ssh.frontend.dialog.PasswordChangeRequestDialog
import elnovia.ElnoviaContext
import elnovia.readNonReactive
import elnovia.state
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel

fun ContributionScope.passwordChangeRequestDialogView() {
  // The renderer's second argument is ignored; only the entity is passed on.
  entityRenderer(PasswordChangeRequestDialog::class) { e, _ ->
    passwordChangeRequestDialogView(e)
  }
}

@Composable
fun ElnoviaContext.passwordChangeRequestDialogView(dialog: PasswordChangeRequestDialog) {
  val pluginScope = LocalPluginScope.current
  // The two fields keep separate states, so the check can run after whichever field is committed
  // last.
  val passwordState = state(PasswordChangeRequestDialogViewPasswordChangeRequestDialogViewPasswordStateClosure)
  val repeatState = state(PasswordChangeRequestDialogViewPasswordChangeRequestDialogViewRepeatStateClosure)

  // Completes the request and closes the dialog once both fields hold the same non-empty password.
  fun checkConfirm() {
    pluginScope.saga {
      // Both states are read at the moment the saga runs, without subscribing to later edits.
      val password = passwordState.readNonReactive().content
      // For example, "abc" and "abc" pass, while "" and "" or "abc" and "abd" leave the dialog
      // open with no message.
      if (password.isNotEmpty() && password == repeatState.readNonReactive().content) {
        // The deferred is completed before the change is applied.
        dialog.deferred.complete(password)
        change(PasswordChangeRequestDialogViewPasswordChangeRequestDialogViewCheckConfirmClosure1x1(dialog))
      }
    }
  }

  Column(
    Modifier.topDialog().padding(horizontal = 12.dp, vertical = 12.dp).fillMaxWidth(),
    propagateMinConstraints = true
  ) {
    UiText("Server requested new password", style = TextStyleKeys.Header2)
    Spacer(Modifier.height(8.dp))
    // A null prompt falls back to the default label.
    UiText(dialog.prompt ?: "New password:")
    Spacer(Modifier.height(4.dp))
    val password = textInputModel(passwordState, onCommit = {
      checkConfirm()
    })
    textInput(password)
    Spacer(Modifier.height(8.dp))
    UiText("Repeat:")
    Spacer(Modifier.height(4.dp))
    val repeat = textInputModel(repeatState, onCommit = {
      checkConfirm()
    })
    textInput(repeat)
    Spacer(Modifier.height(16.dp))
    Row(
      horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End),
      content = PasswordChangeRequestDialogViewPasswordChangeRequestDialogViewClosure2x3(
        pluginScope, dialog, passwordState, repeatState
      )
    )
  }
}
