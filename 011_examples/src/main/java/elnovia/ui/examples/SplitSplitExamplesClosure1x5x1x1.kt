/*
 * Builds a horizontal split in which the first part is held by a part-preserving stretch policy.
 * The two 80dp values are equal, so that part starts at the minimum size passed in. The content
 * for both parts comes from separate composable objects.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.SplitPart
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.split.splitView

/**
 * Horizontal split that preserves the size of its first part (80dp).
 */
internal object SplitSplitExamplesClosure1x5x1x1 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        context.splitView(
            direction = SplitDirection.HORIZONTAL,
            policy = StretchPolicy.PartPreserve(
                SplitPart.FIRST,
                initialPreservedSize = 80.dp,
                minSizeDp = 80.dp
            ),
        ) {

            // Both slots take composable objects instead of inline lambdas, and the first slot is
            // filled before the second.
            first(content = SplitSplitExamplesClosure1x5x1x1x1x1)

            second(content = SplitSplitExamplesClosure1x5x1x1x1x2)
        }
    }
}
