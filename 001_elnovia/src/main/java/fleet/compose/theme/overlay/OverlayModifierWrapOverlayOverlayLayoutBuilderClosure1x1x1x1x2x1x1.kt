/*
 * A composable closure that lays out the modifier's overlay lambda inside an OverlayContext built
 * from the anchor-bounds state and the given context. Its measure policy aligns content to the top
 * start and is given the same anchor-bounds state. The policy is created once per call site
 * through remember and is then reused on recomposition.
 */
package fleet.compose.theme.overlay

import androidx.compose.runtime.Composable

import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.IntRect
import elnovia.ElnoviaContext

internal class OverlayModifierWrapOverlayOverlayLayoutBuilderClosure1x1x1x1x2x1x1(
    private val updatedAnchorBounds: State<IntRect>,
    private val overlayModifier: OverlayModifier,
) : @Composable (ElnoviaContext) -> Unit
{
    @Composable override fun invoke(context: ElnoviaContext) {
        val overlayContext = OverlayContext(updatedAnchorBounds, context)
        val overlay = overlayModifier.overlay
        val policy = context.remember {
            OverlayBoxMeasurePolicy(Alignment.TopStart, false, updatedAnchorBounds)
        }
        overlayContext.Layout(overlay, measurePolicy = policy)
    }
}
