package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.ui.unit.Dp
import java.util.HashMap
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.remember
import elnovia.ui.components.listIncrementalScroll
import elnovia.ui.components.Row

/**
 * Fills the scroll scope of the decreasing-height example with a 1000-item incremental list whose
 * item heights shrink as the index grows.
 */
internal class ListIncrementalScrollListIncrementalScrollExamplesClosure1x8x1x1(
    private val itemFn: @Composable (Int, HashMap<Int, Dp>, (Int) -> Dp, @Composable (ElnoviaContext, ExampleItem) -> Unit) -> @Composable (ReadScope, Int) -> Row,
    private val decreasingHeightMax: (Int) -> Dp,
    private val renderText: @Composable (ElnoviaContext, ExampleItem) -> Unit,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(scroll: ElnoviaContext) {
        // Remembered once per context so item heights persist across recompositions; capacity 1000
        // matches the item count.
        val heightMap = scroll.remember(Unit) { HashMap<Int, Dp>(1000) }
        // Item count here and in itemFn must stay equal (1000).
        scroll.listIncrementalScroll(
            1000,
            nth = itemFn(
                1000,
                heightMap,
                decreasingHeightMax,
                renderText
            )
        )
    }
}
