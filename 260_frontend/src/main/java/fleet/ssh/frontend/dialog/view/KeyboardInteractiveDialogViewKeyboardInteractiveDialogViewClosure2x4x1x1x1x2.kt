/*
 * Holds one keyboard-interactive dialog. When run with a change scope, it passes that dialog to
 * closeDialog inside the scope.
 */
package fleet.ssh.frontend.dialog.view

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.layout.LegacyDialogEntity
import fleet.frontend.layout.closeDialog
import fleet.ssh.frontend.dialog.KeyboardInteractiveDialog

internal class KeyboardInteractiveDialogViewKeyboardInteractiveDialogViewClosure2x4x1x1x1x2(private val dialog: KeyboardInteractiveDialog) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // The dialog must also be a LegacyDialogEntity. Otherwise the cast throws ClassCastException
    // and closeDialog never runs.
    change.closeDialog(dialog as LegacyDialogEntity)
  }
}
