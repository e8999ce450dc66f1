/*
 * Fills its area with a solid red block; it matches the blue block in layout and differs only in
 * colour.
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

internal object SplitSplitExamplesClosure1x3x1x3x1x2 : @Composable (ElnoviaContext) -> Unit {
    @Composable
    override fun invoke(second: ElnoviaContext) {
        // With Dp.Infinity on both axes, the spacer takes the largest width and height its
        // incoming constraints permit.
        second.Spacer(Modifier.background(Color.Red).size(Dp.Infinity, Dp.Infinity))
    }
}
