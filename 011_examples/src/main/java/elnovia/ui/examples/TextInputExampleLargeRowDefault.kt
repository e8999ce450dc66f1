/*
 * Shows an extra-large text input filled with a long filler paragraph. The text is passed
 * positionally with only a style, and no model or placeholder is given.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ui.components.extraLargeTextInputStyle
import elnovia.ui.components.textInput

/**
 * Unlike the sibling examples, this one supplies starting text instead of a placeholder.
 */
internal val TextInputExampleLargeRowDefault: @Composable ElnoviaContext.() -> Unit = {
    val style = extraLargeTextInputStyle()
    textInput(
        "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam, quis nostrud exercitation ullamco laboris nisi ut aliquip ex ea commodo consequat. Duis aute irure dolor in reprehenderit in voluptate velit esse cillum dolore eu fugiat nulla pariatur. Excepteur sint occaecat cupidatat non proident, sunt in culpa qui officia deserunt mollit anim id est laborum.",
        style = style
    )
}
