/*
 * Shows a text field bound to a shared bottom-corner-radius state, followed by its label. Typing a
 * number writes the new radius back into that state, so anything reading it recomposes.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.components.textInput

internal class ComposeModifiersComposeModifiersExamplesClosure1x4x1x2(
    private val bottomCornerRadius: MutableState<Dp>,
) : @Composable (RowScope) -> Unit {
    /**
     * The row scope is cast to ElnoviaContext, so the caller's scope must implement it or a
     * ClassCastException is thrown.
     */
    @Composable override fun invoke(row: RowScope) {
        (row as ElnoviaContext).textInput(
            bottomCornerRadius.value.value.toString(),
            onTextChange = { text ->
                // Input that is not a number leaves the radius unchanged
                text.toFloatOrNull()?.let {
                    // For example, typing "4" stores 4.0.dp, and the field then shows "4.0". Text
                    // such as "4dp" parses to null and is ignored.
                    bottomCornerRadius.value = it.dp
                }
            },
        )
        BasicText(
            text = "Bottom Corner Radius",
        )
    }
}
