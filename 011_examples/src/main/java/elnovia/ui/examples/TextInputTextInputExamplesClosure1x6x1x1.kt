/*
 * Builds a text input model from a long Lorem ipsum string with TextInputMode.MultiLine(3) and
 * renders it.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.ui.components.TextInputMode
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel

internal object TextInputTextInputExamplesClosure1x6x1x1 : @Composable (ElnoviaContext) -> Unit {
    /**
     * The parameter is named withModifier but holds the ElnoviaContext that the block uses as
     * receiver.
     */
    @Composable override fun invoke(withModifier: ElnoviaContext) {
        with(withModifier) {
            val model = textInputModel(
                "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam, quis nostrud exercitation ullamco laboris nisi ut aliquip ex ea commodo consequat. Duis aute irure dolor in reprehenderit in voluptate velit esse cillum dolore eu fugiat nulla pariatur. Excepteur sint occaecat cupidatat non proident, sunt in culpa qui officia deserunt mollit anim id est laborum.",
                mode = TextInputMode.MultiLine(3)
            )

            // Only the model is passed, so the modifier, placeholder and style keep their
            // defaults.
            textInput(model)
        }
    }
}
