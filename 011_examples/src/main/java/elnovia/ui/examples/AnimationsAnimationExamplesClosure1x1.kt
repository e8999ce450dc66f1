/*
 * Shows a column holding a checkbox that toggles a remembered Boolean, and a Crossfade that swaps
 * between two text labels whenever that Boolean changes.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.checkbox.Checkbox

import elnovia.ElnoviaContext
import elnovia.remember

object AnimationsAnimationExamplesClosure1x1 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(parentContext: ElnoviaContext) {
        parentContext.Column(verticalArrangement = Arrangement.spacedBy(20.dp)) {
            // The column scope serves as the Elnovia context for its children.
            val context = this as ElnoviaContext
            // The state starts as true, so the first frame shows "Visible". Reading it through the
            // delegate ties both the checkbox and the Crossfade to later writes.
            var isVisible by context.remember { mutableStateOf(true) }
            // The lambda stores whatever Boolean the checkbox reports back into isVisible.
            context.Checkbox(isVisible, { isVisible = it }, "Is Visible")

            // When isVisible flips, the old label fades out as the new one fades in. The lambda
            // receives each value being drawn, not the current state.
            Crossfade(isVisible) { visible ->
                if (visible) {
                    BasicText("Visible")
                } else {
                    BasicText("Not Visible")
                }
            }
        }
    }
}
