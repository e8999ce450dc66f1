/*
 * Supplies the email input's initial value: text input data created from an empty string.
 */
package fleet.git.frontend

import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData

internal object GitSetUserDialogSetUserDialogViewEmailInputClosure : () -> TextInputData {
  override fun invoke(): TextInputData {
    return createTextInputData("")
  }
}
