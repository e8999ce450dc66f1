/*
 * Shows an extra-large text input built from a default model, with a placeholder and no starting
 * text argument.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ui.components.extraLargeTextInputStyle
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel

/**
 * Same shape as the icon example, without the icon.
 */
internal val TextInputExampleLargeRowWithPlaceholder: @Composable ElnoviaContext.() -> Unit = {
    val model = textInputModel()
    val style = extraLargeTextInputStyle()

    textInput(model = model, placeholder = "Large input with placeholder", style = style)
}
