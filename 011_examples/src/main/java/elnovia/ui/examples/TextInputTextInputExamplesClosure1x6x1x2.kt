/*
 * Renders an empty multiline input built with TextInputMode.MultiLine(3) and a placeholder.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.ui.components.TextInputMode
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel

internal object TextInputTextInputExamplesClosure1x6x1x2 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(withModifier: ElnoviaContext) {
        with(withModifier) {
            // Unlike the sibling example, the model gets no text, only the mode.
            val model = textInputModel(mode = TextInputMode.MultiLine(3))

            // The placeholder contains a line break, so it spans two lines.
            textInput(model, placeholder = "MultiLine\nPlaceholder")
        }
    }
}
