package elnovia.ui.examples

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.SplitPart
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.split.splitView
import elnovia.ui.withModifier

/**
 * Four splits that preserve the size of one part (80dp): the first and the second part of a horizontal split, then
 * the first and the second part of a vertical one, each in a box of fixed height.
 */
internal object SplitSplitExamplesClosure1x5 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        Column(context) {
            withModifier(Modifier.height(100.dp), SplitSplitExamplesClosure1x5x1x1)
            Spacer(Modifier.height(16.dp))
            withModifier(Modifier.height(100.dp), SplitSplitExamplesClosure1x5x1x2)
            Spacer(Modifier.height(16.dp))
            withModifier(Modifier.height(300.dp), SplitSplitExamplesClosure1x5x1x3)
            Spacer(Modifier.height(16.dp))
            withModifier(Modifier.height(300.dp)) {
                // The second part keeps its 80dp height; the first takes what remains.
                splitView(
                    direction = SplitDirection.VERTICAL,
                    policy = StretchPolicy.PartPreserve(
                        SplitPart.SECOND,
                        initialPreservedSize = 80.dp,
                        minSizeDp = 80.dp
                    ),
                ) { model -> SplitSplitExamplesClosure1x5x1x4x1(this, model) }
            }
        }
    }
}
