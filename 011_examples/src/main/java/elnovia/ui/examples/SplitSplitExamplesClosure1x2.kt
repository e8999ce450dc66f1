/*
 * Lays out a column with a row on top, a 16 dp gap, and a 400 dp high area below. Both the row and
 * the lower area are built from the same two state cells. The cells are created inside the column
 * before either child is built.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.withModifier

internal object SplitSplitExamplesClosure1x2 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(example: ElnoviaContext) {
        example.Column {
            // Both cells are obtained first and then passed by reference to each child closure, so
            // the row and the lower area hold the very same cell objects.
            val firstVisibility = example.state(SplitSplitExamplesFirstVisibilityClosure1x2x1x1)
            val secondVisibility = example.state(SplitSplitExamplesSecondVisibilityClosure1x2x1x1)

            Row(content = SplitSplitExamplesClosure1x2x1x1(firstVisibility, secondVisibility))

            Spacer(Modifier.height(16.dp))

            // The lower area's height is fixed at 400 dp. The spacer above keeps it 16 dp away
            // from the row.
            withModifier(Modifier.height(400.dp), SplitSplitExamplesClosure1x2x1x2(firstVisibility, secondVisibility))
        }
    }
}
