/*
 * Draws the Cancel and Confirm buttons of the password change dialog, given the plugin scope, the
 * dialog and two text input state cells. Both buttons start a saga on the plugin scope. Confirm
 * reads the current password, completes the dialog's deferred with it, and then closes the dialog
 * in a change. Cancel runs a change built from a separate closure class that holds only the
 * dialog.
 */
package fleet.ssh.frontend.dialog.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton
import fleet.frontend.layout.closeDialog
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.ssh.frontend.dialog.PasswordChangeRequestDialog
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.read
import elnovia.readNonReactive

class PasswordChangeRequestDialogViewPasswordChangeRequestDialogViewClosure2x3(private val pluginScope: PluginScope,
                                                                             private val dialog: PasswordChangeRequestDialog,
                                                                             private val passwordState: StateCell<TextInputData>,
                                                                             private val repeatState: StateCell<TextInputData>) : @Composable (RowScope) -> Unit {

  @Composable override fun invoke(row: RowScope) {
    with(row) {
      Button(text = "Cancel",
             onClick = {
               pluginScope.saga {
                 // The dialog is handed to a separate closure class, which becomes the body of
                 // this change.
                 change(PasswordChangeRequestDialogViewPasswordChangeRequestDialogViewClosure2x3x1x1x1(dialog))
               }
             })
      // Confirm is enabled only when both entries match and are not empty
      PrimaryButton(text = "Confirm",
                    enabled = read(passwordState).content == read(repeatState).content && read(passwordState).content.isNotEmpty(),
                    onClick = {
                      pluginScope.saga {
                        // The value is read when the button is clicked, not during composition.
                        // The deferred gets the password before the dialog is closed in the
                        // following change.
                        dialog.deferred.complete(passwordState.readNonReactive().content)
                        change {
                          closeDialog(dialog)
                        }
                      }
                    })
    }
  }
}
