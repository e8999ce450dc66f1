/*
 * Shows an extra-large text input whose model is built with isPassword = true.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ui.components.extraLargeTextInputStyle
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel

/**
 * Only the model flag differs from the placeholder example.
 */
internal val TextInputExamplePasswordInput: @Composable ElnoviaContext.() -> Unit = {
    val model = textInputModel(isPassword = true)
    val style = extraLargeTextInputStyle()

    textInput(model = model, placeholder = "Password input", style = style)
}
