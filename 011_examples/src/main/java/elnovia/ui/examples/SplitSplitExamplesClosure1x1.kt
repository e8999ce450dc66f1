/*
 * Builds a column with a row of controls above an area 400 dp high, and hands both of them the
 * same two visibility values taken from example.state.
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

internal object SplitSplitExamplesClosure1x1 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(example: ElnoviaContext) {
        example.Column {
            // Both values are created once here and passed to the row and to the lower area, which
            // is what links the controls to the area they affect.
            val firstVisibility = example.state(SplitSplitExamplesFirstVisibilityClosure1x1x1x1)
            val secondVisibility = example.state(SplitSplitExamplesSecondVisibilityClosure1x1x1x1)
            Row(content = SplitSplitExamplesClosure1x1x1x1(firstVisibility, secondVisibility))

            Spacer(modifier = Modifier.height(16.dp))

            withModifier(Modifier.height(400.dp), SplitSplitExamplesClosure1x1x1x2(firstVisibility, secondVisibility))
        }
    }
}
