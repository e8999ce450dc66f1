/*
 * Takes no arguments and returns whatever createTextInputData produces, on every call.
 */
package fleet.ai.frontend.view

import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData

internal object AiChatInputTextInputStateClosure2 : () -> TextInputData {
    override fun invoke(): TextInputData = createTextInputData()
}
