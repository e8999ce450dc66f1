/*
 * Builds a column with two button rows above a horizontal split view that is 200dp tall. Three
 * state cells created here drive it: the width cell sets the split view's width, and the two
 * Boolean cells set whether each pane shows. The same cells are handed to the rows, so a change
 * made there reaches the split view on the next recomposition.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.split.splitView
import elnovia.ui.withModifier

internal object SplitSplitExamplesClosure1x3 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        with(context) {
            Column {
                // Starts at 200dp and is created once through state, so later width changes
                // survive recomposition.
                val preferredWidth = state { 200.dp }
                val isFirstVisible = state { true }
                val isSecondVisible = state { true }
                // Fixed step for the width row, not a state cell, so every composition passes the
                // same 40dp.
                val difference = 40.dp
                Row(content = SplitSplitExamplesClosure1x3x1x1(isFirstVisible, isSecondVisible))
                Spacer(modifier = Modifier.height(16.dp))
                Row(content = SplitSplitExamplesClosure1x3x1x2(difference, preferredWidth))
                Spacer(modifier = Modifier.height(16.dp))
                // Reading the cell here makes this call recompose when the width changes, for
                // example from 200dp to 160dp.
                withModifier(
                    modifier = Modifier.size(width = read(preferredWidth), height = 200.dp),
                ) {
                    splitView(
                        direction = SplitDirection.HORIZONTAL,
                        stretchPolicy = StretchPolicy.Ratio(0.5f),
                    ) {
                        // The cell itself is passed rather than its read value, so the split view
                        // sees each toggle.
                        first(visible = isFirstVisible, content = SplitSplitExamplesClosure1x3x1x3x1x1)
                        second(visible = isSecondVisible, content = SplitSplitExamplesClosure1x3x1x3x1x2)
                    }
                }
            }
        }
    }
}
