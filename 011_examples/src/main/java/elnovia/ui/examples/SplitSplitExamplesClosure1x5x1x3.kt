/*
 * Builds a vertical split whose first part is preserved by the stretch policy, starting at 80dp,
 * the same as the minimum passed in. Each part is filled with a colored spacer. It differs from
 * the horizontal first-part example only in its direction and in giving its content inline.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.SplitPart
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.split.splitView

/**
 * Vertical split that preserves the size of its first part (80dp).
 */
internal object SplitSplitExamplesClosure1x5x1x3 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        context.splitView(
            direction = SplitDirection.VERTICAL,
            policy = StretchPolicy.PartPreserve(
                SplitPart.FIRST,
                initialPreservedSize = 80.dp,
                minSizeDp = 80.dp
            ),
        ) {

            // Blue marks the preserved first part.
            first {
                // The background modifier comes before size, so the color is drawn over whatever
                // size the size modifier settles on, which is the full part.
                Spacer(modifier = Modifier.background(Color.Blue).size(Dp.Infinity, Dp.Infinity))
            }

            second {
                Spacer(modifier = Modifier.background(Color.Red).size(Dp.Infinity, Dp.Infinity))
            }
        }
    }
}
