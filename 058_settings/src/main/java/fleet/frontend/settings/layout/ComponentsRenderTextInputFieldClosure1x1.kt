/*
 * Builds new text input data from the string form of the captured current value and ignores the
 * data passed in. A null value shows as the text "null".
 */
package fleet.frontend.settings.layout

import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData

internal class ComponentsRenderTextInputFieldClosure1x1(private val currentValue: Any?) : ((TextInputData) -> TextInputData) {
  override fun invoke(textInputData: TextInputData): TextInputData =
    createTextInputData("$currentValue")
}
