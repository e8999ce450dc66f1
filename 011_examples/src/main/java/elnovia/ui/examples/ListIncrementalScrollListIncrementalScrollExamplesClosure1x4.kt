/*
 * Renders a 20-item incremental list inside a fixed 500 by 500 dp vertically scrolling area. Each
 * row comes from itemFn, which is given the item count, a shared height map, decreasingHeightMin
 * and renderText. The class holds these three functions and is itself a composable function of an
 * ElnoviaContext, so callers invoke it like a lambda.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import java.util.HashMap
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.remember
import elnovia.ui.withModifier
import elnovia.ui.components.listIncrementalScroll
import elnovia.ui.components.Row
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection

internal class ListIncrementalScrollListIncrementalScrollExamplesClosure1x4 (
    val itemFn: @Composable (Int, HashMap<Int, Dp>, (Int) -> Dp, @Composable (ElnoviaContext, ExampleItem) -> Unit) -> @Composable (ReadScope, Int) -> Row,
    val decreasingHeightMin: (n: Int) -> Dp,
    val renderText: @Composable (ElnoviaContext, ExampleItem) -> Unit
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(trx: ElnoviaContext) {
        trx.withModifier(
            Modifier
                .height(500.dp)
                .width(500.dp)
        ) { modifierScope ->
            modifierScope.scroll(direction = ScrollDirection.VERTICAL) {
                // Keyed on Unit, so the same map survives recomposition and itemFn always receives
                // one map for this call site; 20 is only its starting capacity.
                val heightMap = remember(Unit) { HashMap<Int, Dp>(20) }
                listIncrementalScroll(20, nth = itemFn(
                    20,
                    heightMap,
                    decreasingHeightMin,
                    renderText
                ))
            }
        }
    }
}
