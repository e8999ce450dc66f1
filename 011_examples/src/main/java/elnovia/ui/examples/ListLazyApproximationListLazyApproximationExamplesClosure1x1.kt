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
import elnovia.ui.components.approximatingLazyColumn
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection
import elnovia.ui.withModifier

/**
 * Renders a 500 by 500 dp vertical scroll holding a lazy column of [count] rows (20 here) whose heights [rowHeight]
 * gives (random ones here); rows outside the viewport are not laid out, their positions are estimated from the
 * heights measured so far. The other examples of the gallery are this one with other heights and counts.
 */
internal open class ListLazyApproximationListLazyApproximationExamplesClosure1x1(
  private val itemFn: (Int, HashMap<Int, Dp>, (Int) -> Dp, @Composable ElnoviaContext.(ExampleItem) -> Unit) -> @Composable (ReadScope, Int) -> Row,
  private val rowHeight: (Int) -> Dp,
  private val renderText: @Composable ElnoviaContext.(ExampleItem) -> Unit,
  private val count: Int = 20,
) : @Composable (ElnoviaContext) -> Unit {

  @Composable override fun invoke(exampleScope: ElnoviaContext) {
    with(exampleScope) {
      withModifier(
        Modifier.height(500.dp)
          .width(500.dp)
      ) { modifierScope ->
        // The column needs a bounded vertical viewport; the fixed 500 dp height gives it one.
        modifierScope.scroll(direction = ScrollDirection.VERTICAL) {
          // Heights of the rows, kept across recompositions; sized for the rows.
          val heightMap = remember(Unit) { HashMap<Int, Dp>(count) }
          // The row count and the count passed to itemFn must match.
          approximatingLazyColumn(
            count,
            nth = itemFn(count, heightMap, rowHeight, renderText)
          )
        }
      }
    }
  }
}
