/*
 * Draws the builder's content centered and overlays a dimmed count label, sized to whatever the
 * builder draws.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext

// Content of the outer box: the wrapped builder centered, with a "text: count" label overlaid in the bottom-start corner.
internal class ReactivityWithCountClosure1x1(
    private val builder: ElnoviaContext.() -> Unit,
    private val text: String,
    private val count: Int,
) : @Composable (BoxScope) -> Unit {
    @Composable override fun invoke(boxScope: BoxScope) {
        with(boxScope) {
            // The scope passed in must also be an ElnoviaContext, because builder runs on it
            // through a cast.
            Box(contentAlignment = Alignment.Center) {
                (boxScope as ElnoviaContext).builder()
            }

            val match = Modifier.matchParentSize()
            // matchParentSize lets this overlay take the outer box's size without enlarging it,
            // and propagateMinConstraints makes the inner box fill it so BottomStart reaches the
            // real corner.
            Box(modifier = match, propagateMinConstraints = true) {
                Box(
                    contentAlignment = Alignment.BottomStart,
                ) {
                    // With text "clicks" and count 3, this shows "clicks: 3".
                    UiText(
                        text = "$text: $count",
                        color = theme[ThemeKeys.textDimmed]
                    )
                }
            }
        }
    }
}
