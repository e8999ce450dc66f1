package elnovia.ui.examples

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.components.extraLargeTextInputStyle
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel

/**
 * Keeping the input data in state makes the model's data survive across passes; the data is created
 * disabled, so the input shows the disabled state.
 */
internal val TextInputExampleLargeRowDisabled: @Composable ElnoviaContext.() -> Unit = {
    val inputData = state(TextInputExampleLargeRowDisabledState)
    val model = textInputModel(inputData)
    val style = extraLargeTextInputStyle()
    textInput(model = model, placeholder = "Disabled large input with placeholder", style = style)
}
