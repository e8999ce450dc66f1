/*
 * Closes the given password change dialog inside a change scope, packaged as a function object
 * that takes a ChangeScope.
 */
package fleet.ssh.frontend.dialog.view

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.layout.closeDialog
import fleet.ssh.frontend.dialog.PasswordChangeRequestDialog

class PasswordChangeRequestDialogViewPasswordChangeRequestDialogViewCheckConfirmClosure1x1(private val dialog: PasswordChangeRequestDialog) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    scope.closeDialog(dialog)
  }
}
