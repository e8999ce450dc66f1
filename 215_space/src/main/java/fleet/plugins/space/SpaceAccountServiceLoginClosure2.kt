/*
 * Creates an AddAccountDialog entity, initialised by SpaceAccountServiceLoginDialogClosure2x1,
 * within the change scope and shows it on the last focused window.
 */
package fleet.plugins.space

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.showDialog
import fleet.plugins.space.view.AddAccountDialog

internal object SpaceAccountServiceLoginClosure2 : (ChangeScope) -> Unit {
  override fun invoke(write: ChangeScope) {
    val addAccountDialog: AddAccountDialog = write.new(AddAccountDialog::class, init = SpaceAccountServiceLoginDialogClosure2x1)
    val window = lastFocusedWindow()
    write.showDialog(window, addAccountDialog)
  }
}
