/*
 * Builds item-list content that fixes a 500 by 500 dp area and fills it with a vertically
 * scrolling region. Its content comes from another closure given the item factory, the height
 * function and the text renderer.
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
import elnovia.ui.components.Row
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection
import elnovia.ui.withModifier

internal fun ListIncrementalScrollListIncrementalScrollExamplesClosure1x8(
  itemFn: @Composable (Int, HashMap<Int, Dp>, (Int) -> Dp, @Composable (ElnoviaContext, ExampleItem) -> Unit) -> @Composable (ReadScope, Int) -> Row,
  decreasingHeightMax: (Int) -> Dp,
  renderText: @Composable (ElnoviaContext, ExampleItem) -> Unit,
): @Composable ElnoviaContext.() -> Unit = {
  withModifier(
    Modifier
      .height(500.dp)
      .width(500.dp)) {
    // The three arguments pass straight through; this closure adds only the fixed size and the
    // scroll direction.
    scroll(ScrollDirection.VERTICAL,
           content = ListIncrementalScrollListIncrementalScrollExamplesClosure1x8x1x1(itemFn, decreasingHeightMax, renderText))
  }
}
