/*
 * Renders one extra-large text input with the theme's search icon and a placeholder.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext
import elnovia.ui.components.extraLargeTextInputStyle
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel

/**
 * The three arguments are gathered first, then passed by name to one textInput call.
 */
internal val TextInputExampleIconInput: @Composable ElnoviaContext.() -> Unit = {
    val model = textInputModel()
    val searchIcon = ThemeKeys.searchIcon
    val style = extraLargeTextInputStyle()

    textInput(model = model, icon = searchIcon, placeholder = "Input with icon", style = style)
}
