package elnovia.ui.examples

import elnovia.ElnoviaContext
import elnovia.ui.components.extraLargeTextInputStyle
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel

/**
 * The model is built with isPassword = true; the placeholder shows while the field is empty.
 */
internal val TextInputExamplePasswordInput: ElnoviaContext.() -> Unit = {
    val model = textInputModel(isPassword = true)
    val style = extraLargeTextInputStyle()

    textInput(model = model, placeholder = "Password input", style = style)
}
