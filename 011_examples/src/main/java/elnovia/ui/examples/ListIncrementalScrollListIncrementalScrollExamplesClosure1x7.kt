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
import elnovia.ui.components.Row
import elnovia.ui.components.listIncrementalScroll
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection
import elnovia.ui.withModifier

/**
 * Renders a 500 by 500 dp vertical scroll holding a 1000-item incremental list whose item heights
 * grow with the index (increasingHeightMax).
 */
internal class ListIncrementalScrollListIncrementalScrollExamplesClosure1x7(
  private val itemFn: @Composable (Int, HashMap<Int, Dp>, (Int) -> Dp, @Composable (ElnoviaContext, ExampleItem) -> Unit) -> @Composable (ReadScope, Int) -> Row,
  private val increasingHeightMax: (Int) -> Dp,
  private val renderText: @Composable (ElnoviaContext, ExampleItem) -> Unit,
) : @Composable (ElnoviaContext) -> Unit {

  @Composable override fun invoke(exampleScope: ElnoviaContext) {
    with(exampleScope) {
      withModifier(
        Modifier.height(500.dp)
          .width(500.dp)
      ) {
        scroll(direction = ScrollDirection.VERTICAL) {
          // Heights of the measured items, kept across recompositions; sized for the 1000 items.
          val heightMap = remember {
            HashMap<Int, Dp>(1000)
          }
          // The item count and the count passed to itemFn must match.
          listIncrementalScroll(
            1000,
            nth = itemFn(1000, heightMap, increasingHeightMax, renderText)
          )
        }
      }
    }
  }
}
