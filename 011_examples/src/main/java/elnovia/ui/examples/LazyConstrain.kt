/*
 * Shows a row whose height comes from state rather than being fixed. The state starts at 0.dp, and
 * a side effect then sets it to 32.dp.
 */
package elnovia.ui.examples

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.gallery.gallery
import elnovia.sideEffect
import elnovia.state

fun lazyConstraint() = gallery("Lazy Constrain", ElnoviaExamples.sourceCodeForFile("LazyConstrain.kt")) {
    example("Lazy Constrain") {
        val headerHeight = state {
            0.dp
        }
        val height = 32.dp
        // The 32.dp height is written from inside the side effect, not passed in when the state is
        // created.
        sideEffect {
            with(headerHeight) {
            update {
 	            height
            }          }
        }
        // The height is read from state, so the row follows whatever value the side effect has
        // stored.
        Row(Modifier.height(read(headerHeight)), verticalAlignment = Alignment.CenterVertically) {
            Spacer(Modifier.width(12.dp))
            UiText(text = "TEXT")
        }
    }
}
