/*
 * Builds new text input data from the string form of the value to restore and ignores the incoming
 * data. A null value becomes "null".
 */
package fleet.frontend.settings.layout

import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData

internal class ComponentsRenderTextInputFieldResetClosure1x1(private val valueToReset: Any?) : ((TextInputData) -> TextInputData) {
  override fun invoke(textInputData: TextInputData): TextInputData =
    createTextInputData("$valueToReset")
}
