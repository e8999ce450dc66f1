/*
 * Stacks a half-transparent red 56.dp square and an overlay inside a Box nested in a top-start
 * aligned Box, so the overlay is laid out over exactly the square's bounds.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.graphics.applyAlpha
import elnovia.ElnoviaContext

internal object LayoutLayoutExamplesClosure1x3 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        with(context) {
            Box(contentAlignment = Alignment.TopStart) {
                // The outer Box passes zero minimum constraints, so this Box is sized by its
                // largest ordinary child, the 56.dp square. Propagating minimums then forwards
                // those zeros to its children.
                Box(propagateMinConstraints = true) {
                    // A 56.dp red square
                    Box(Modifier.background(Color.Red.applyAlpha(0.5f)).size(56.dp))

                    // Overlay matching the parent's bounds
                    Box(
                        Modifier.matchParentSize(),
                        propagateMinConstraints = true,
                        content = LayoutLayoutExamplesClosure1x3x1x1x1,
                    )
                }
            }
        }
    }
}
