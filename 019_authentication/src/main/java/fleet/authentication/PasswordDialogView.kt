/*
 * Builds the password dialog's UI from its DialogEntity: a header, optional text, the input fields
 * from PasswordDialogInputs, and Cancel and Log In buttons. The input cells and a shared state
 * cell are created here and passed down, so the fields and the buttons read the same data. Cancel
 * and the Close action both end by closing the dialog; Log In hands the login and password
 * contents to submitCredentials along with a CloseDialogFromSubmitChange.
 */
package fleet.authentication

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
import fleet.compose.foundation.contextActions
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.layout.topDialog
import fleet.frontend.layout.DialogEntity
import fleet.frontend.localPluginScope
import fleet.kernel.change
import kotlinx.coroutines.launch
import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.state
import elnovia.ui.components.createTextInputData

@Composable
fun ElnoviaContext.passwordDialogView(dialog: DialogEntity<PasswordDialogDataEntity>) {
  val dialogData = dialog.userEntity
  val pluginScope = localPluginScope.current
  // The login field is only shown when the dialog data carries a login
  val loginInput = dialogData.login?.let {
    // Focus goes to the login field only when the login is empty; for example, a login of ""
    // focuses it, while "alice" does not.
    state { createTextInputData(it, requestFocus = it.isEmpty()) }
  }
  // The password always starts empty; nothing from the dialog data is prefilled into it. It shows masked, as the other
  // copy of this body draws it (PasswordDialogColumnContent's PasswordTextField).
  val passwordInput = state { createTextInputData("", masked = true, requestFocus = dialogData.login?.isEmpty() != true) }
  Column(
    modifier = Modifier
      .contextActions(
        buildAction(PassDialogActionIds.Close.id, "Close Dialog") {
          shortcut(CommonTrigger.Cancel)
          // The Cancel shortcut closes through passwordDialogCloseCallback, not through the
          // button's inline launch.
          callback(passwordDialogCloseCallback(dialogData, dialog))
        }
      )
      .topDialog()
      .fillMaxWidth()
      .padding(12.dp, 12.dp),
    propagateMinConstraints = true,
  ) {
    UiText(dialogData.header, style = TextStyleKeys.header2)
    Spacer(Modifier.height(8.dp))
    dialogData.text?.let {
      UiText(it)
      Spacer(Modifier.height(8.dp))
    }
    // This state cell starts at null, and the same cell goes both to the inputs and to
    // submitCredentials.
    val state = state<Any?> { null }
    Column(content = PasswordDialogInputs(loginInput, passwordInput, state, pluginScope, dialogData, dialog))
    Spacer(Modifier.height(16.dp))
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End)) {
      Button(text = "Cancel", onClick = {
        pluginScope.launch { dialogData.credentialsCallback.onCancel(); change(CloseDialogFromCancelChange(dialog)) }
      })
      // With allowEmptyPassword false, "Log In" stays disabled until the password input has content.
      PrimaryButton(text = "Log In", enabled = dialogData.allowEmptyPassword || read(passwordInput).content.isNotEmpty(), onClick = {
        submitCredentials(loginInput?.let { read(it).content }, read(passwordInput).content, state, dialogData, pluginScope, CloseDialogFromSubmitChange(dialog))
      })
    }
  }
}
