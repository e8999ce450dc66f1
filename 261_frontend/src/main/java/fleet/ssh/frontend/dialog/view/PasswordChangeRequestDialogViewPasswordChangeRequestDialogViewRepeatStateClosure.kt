/*
 * Returns a new empty masked text input on every call, built the same way as the password state
 * factory.
 */
package fleet.ssh.frontend.dialog.view

import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData

object PasswordChangeRequestDialogViewPasswordChangeRequestDialogViewRepeatStateClosure : () -> TextInputData {
  override fun invoke(): TextInputData {
    return createTextInputData("",
                               masked = true)
  }
}
