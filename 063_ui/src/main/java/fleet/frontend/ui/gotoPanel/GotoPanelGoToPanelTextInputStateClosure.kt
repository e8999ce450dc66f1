/*
 * Returns text input data from createTextInputData with multiline set to false.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData

internal object GotoPanelGoToPanelTextInputStateClosure : () -> TextInputData {
  override fun invoke(): TextInputData = createTextInputData(multiline = false)
}
