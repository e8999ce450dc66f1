/*
 * Draws a red Spacer in the given `ElnoviaContext`; `Dp.Infinity` in `size` is clamped to the
 * parent's constraints, so the red fills all the space it is given.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import elnovia.ElnoviaContext

internal object SplitSplitExamplesClosure1x5x1x1x1x2 : @Composable (ElnoviaContext) -> Unit {

    @Composable
    override fun invoke(context: ElnoviaContext) {
        context.Spacer(Modifier.background(Color.Red).size(Dp.Infinity, Dp.Infinity))
    }
}
