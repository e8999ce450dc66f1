/*
 * Renders a 500 by 500 dp area that scrolls vertically and holds a 20-item incremental list.
 * Inside the scroll content, a height map is remembered and passed to itemFn together with the
 * height and text callbacks. The function that itemFn returns then builds each row from its index.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.remember
import elnovia.ui.components.Row
import elnovia.ui.components.listIncrementalScroll
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection
import elnovia.ui.withModifier

internal class ListIncrementalScrollListIncrementalScrollExamplesClosure1x1(
  private val itemFn: @Composable (Int, HashMap<Int, Dp>, (Int) -> Dp, @Composable (ElnoviaContext, ExampleItem) -> Unit) -> @Composable (ReadScope, Int) -> Row,
  private val randomHeight: (Int) -> Dp,
  private val renderText: @Composable (ElnoviaContext, ExampleItem) -> Unit,
) : @Composable (ElnoviaContext) -> Unit {

  @Composable override fun invoke(exampleScope: ElnoviaContext) {
    with(exampleScope) {
      // The fixed 500 dp bounds give the vertical scroll a bounded viewport.
      withModifier(
        Modifier.height(500.dp)
          .width(500.dp)
      ) {
        scroll(direction = ScrollDirection.VERTICAL) {
          // Heights of the measured items, kept across recompositions
          val heightMap = remember {
            // A capacity of 20 lets the map hold 20 entries without rehashing.
            HashMap<Int, Dp>(20)
          }
          listIncrementalScroll(
            20,
            nth = itemFn(20, heightMap, randomHeight, renderText)
          )
        }
      }
    }
  }
}
