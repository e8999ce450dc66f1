/*
 * Stores a password-change dialog and, when invoked with a change scope, passes it to closeDialog
 * inside that scope.
 */
package fleet.ssh.frontend.dialog.view

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.layout.LegacyDialogEntity
import fleet.frontend.layout.closeDialog
import fleet.ssh.frontend.dialog.PasswordChangeRequestDialog

internal class PasswordChangeRequestDialogViewPasswordChangeRequestDialogViewCheckConfirmClosure1x1(private val dialog: PasswordChangeRequestDialog) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // The dialog must also be a LegacyDialogEntity. Otherwise the cast throws ClassCastException
    // and closeDialog is never called.
    change.closeDialog(dialog as LegacyDialogEntity)
  }
}
