/*
 * Closes the dialog it was built with, when invoked inside a database change scope.
 */
package fleet.ssh.frontend.dialog.view

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.layout.closeDialog
import fleet.ssh.frontend.dialog.PasswordChangeRequestDialog

internal class PasswordChangeRequestDialogViewPasswordChangeRequestDialogViewClosure2x3x1x1x1(
  private val dialog: PasswordChangeRequestDialog
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.closeDialog(dialog)
  }
}
