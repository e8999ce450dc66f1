package fleet.authentication

import com.jetbrains.rhizomedb.ChangeScope
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.dialogRenderer
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.DialogKey
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.layout
import fleet.frontend.layout.showDialog
import fleet.kernel.plugins.ContributionScope
import fleet.util.enumSetOfNone

val PasswordDialogKey = DialogKey<PasswordDialogDataEntity>("password-dialog")

/** Registers the renderer of the password dialog that [showPasswordDialog] opens. */
fun ContributionScope.passwordDialogExt() {
  dialogRenderer(PasswordDialogKey) { dialog, _ ->
    passwordDialogView(dialog)
  }
}

/**
 * Opens the password dialog on [window]; a null [login] hides the login field, and what the user
 * submits goes to [onContinue].
 */
fun ChangeScope.showPasswordDialog(
  window: WindowEntity,
  title: String,
  login: String?,
  message: String?,
  onContinue: CredentialsCallback,
  allowEmptyPassword: Boolean = false,
) {
  val data = new(PasswordDialogDataEntity) {
    it[PasswordDialogDataEntity.HeaderAttr] = title
    it[PasswordDialogDataEntity.TextAttr] = message
    it[PasswordDialogDataEntity.LoginAttr] = login
    it[PasswordDialogDataEntity.CredentialsCallbackAttr] = onContinue
    it[PasswordDialogDataEntity.AllowEmptyPasswordAttr] = allowEmptyPassword
  }
  // Closed only by its own buttons, so the callback always hears either credentials or cancel.
  showDialog(window.layout(), PasswordDialogKey, data, enumSetOfNone<CloseOn>(), DialogFocusPolicy.MODAL)
}
