/*
 * Supplies the name input's initial value: text input data created from an empty string.
 */
package fleet.git.frontend

import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData

internal object GitSetUserDialogSetUserDialogViewNameInputClosure : () -> TextInputData {
  override fun invoke(): TextInputData {
    return createTextInputData("")
  }
}
