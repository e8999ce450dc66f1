/*
 * Reads the gutter width from its cell through the given context and returns it, but never less
 * than 8 dp.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max

import elnovia.ElnoviaContext
import elnovia.StateCell

internal class PaddingWidthLambda(
    private val gutterWidth: StateCell<Dp>,
) : (ElnoviaContext) -> Dp {
    override fun invoke(context: ElnoviaContext): Dp {
        val removalWidth = 8.dp
        val width = context.read(gutterWidth)
        return max(removalWidth, width)
    }
}
