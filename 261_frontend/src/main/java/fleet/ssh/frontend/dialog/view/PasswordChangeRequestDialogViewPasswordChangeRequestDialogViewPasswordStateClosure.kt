/*
 * Factory for a text input state: each call returns a new, empty text input created with masking
 * turned on.
 */
package fleet.ssh.frontend.dialog.view

import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData

object PasswordChangeRequestDialogViewPasswordChangeRequestDialogViewPasswordStateClosure : () -> TextInputData {
  override fun invoke(): TextInputData {
    return createTextInputData("",
                               masked = true)
  }
}
