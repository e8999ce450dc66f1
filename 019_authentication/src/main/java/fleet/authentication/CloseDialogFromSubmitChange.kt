/*
 * Closes the password dialog inside a ChangeScope; the Log In button hands an instance to
 * submitCredentials rather than running it directly.
 */
package fleet.authentication

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.closeDialog

internal class CloseDialogFromSubmitChange(val dialog: DialogEntity<PasswordDialogDataEntity>) : (ChangeScope) -> Unit {
    override fun invoke(change: ChangeScope) = with(change) {
      closeDialog(dialog)
    }
}
