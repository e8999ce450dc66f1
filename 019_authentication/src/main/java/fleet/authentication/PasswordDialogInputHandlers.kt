package fleet.authentication

import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.readNonReactive
import elnovia.ui.events.HandlerScope
import fleet.frontend.layout.DialogEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch

/**
 * Enter in the login input of the password dialog: the login typed and the password of [passwordInput] are handed to
 * the dialog's credentials callback and the dialog closes. [state] is shared with the password input's handler: it
 * records the first submit, so the credentials go out once.
 */
internal fun loginInputChanged(
  passwordInput: StateCell<TextInputData>,
  state: StateCell<Any?>,
  dialogData: PasswordDialogDataEntity,
  dialog: DialogEntity<PasswordDialogDataEntity>,
  pluginScope: PluginScope,
): HandlerScope.(String) -> Unit = { login ->
  submitCredentials(login, passwordInput.readNonReactive().content, state, dialogData, pluginScope, CloseDialogFromLoginChange(dialog))
}

/**
 * Enter in the password input of the password dialog: the password typed and the login of [loginInput] (none when the
 * dialog shows no login field) are handed to the dialog's credentials callback and the dialog closes. [state] is
 * shared with the login input's handler, so the credentials go out once.
 */
internal fun passwordInputChanged(
  loginInput: StateCell<TextInputData>?,
  state: StateCell<Any?>,
  dialogData: PasswordDialogDataEntity,
  dialog: DialogEntity<PasswordDialogDataEntity>,
  pluginScope: PluginScope,
): HandlerScope.(String) -> Unit = { password ->
  submitCredentials(loginInput?.readNonReactive()?.content, password, state, dialogData, pluginScope, CloseDialogFromPasswordChange(dialog))
}

internal fun submitCredentials(
  login: String?,
  password: String,
  state: StateCell<Any?>,
  dialogData: PasswordDialogDataEntity,
  pluginScope: PluginScope,
  closeDialog: (com.jetbrains.rhizomedb.ChangeScope) -> Unit,
) {
  // An empty password is taken only where the dialog allows it; a second Enter after the first submit does nothing.
  if (password.isEmpty() && !dialogData.allowEmptyPassword) return
  if (state.readNonReactive() != null) return
  state.update { Unit }
  pluginScope.launch {
    dialogData.credentialsCallback.onCredentials(login, password)
    change(closeDialog)
  }
}
