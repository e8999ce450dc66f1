/*
 * Builds a horizontal split in which the second part, not the first, is held by the
 * part-preserving stretch policy. Its starting size equals the minimum passed in, since both are
 * 80dp. Each part is filled inline with a plain colored spacer.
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
 * Horizontal split that preserves the size of its second part (80dp).
 */
internal object SplitSplitExamplesClosure1x5x1x2 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        context.splitView(
            direction = SplitDirection.HORIZONTAL,
            policy = StretchPolicy.PartPreserve(
                SplitPart.SECOND,
                initialPreservedSize = 80.dp,
                minSizeDp = 80.dp
            ),
        ) {

            first {
                // Sizing the spacer to Dp.Infinity on both axes makes it take the largest size the
                // part's constraints allow, so the blue fills the whole first part.
                Spacer(Modifier.background(Color.Blue).size(Dp.Infinity, Dp.Infinity))
            }

            second {
                // Red marks the second part, which is the preserved one in this example.
                Spacer(Modifier.background(Color.Red).size(Dp.Infinity, Dp.Infinity))
            }
        }
    }
}
