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
 * Renders a 500 by 500 dp vertical scroll holding a 20-row lazy column with random row
 * heights; rows outside the viewport are not laid out, their positions are estimated from the
 * heights measured so far.
 */
internal class ListLazyApproximationListLazyApproximationExamplesClosure1x1(
  private val itemFn: (Int, HashMap<Int, Dp>, (Int) -> Dp, @Composable ElnoviaContext.(ExampleItem) -> Unit) -> @Composable (ReadScope, Int) -> Row,
  private val randomHeight: (Int) -> Dp,
  private val renderText: @Composable ElnoviaContext.(ExampleItem) -> Unit,
) : @Composable (ElnoviaContext) -> Unit {

  @Composable override fun invoke(exampleScope: ElnoviaContext) {
    with(exampleScope) {
      withModifier(
        Modifier.height(500.dp)
          .width(500.dp)
      ) { modifierScope ->
        // The column needs a bounded vertical viewport; the fixed 500 dp height gives it one.
        modifierScope.scroll(direction = ScrollDirection.VERTICAL) {
          // Heights of the rows, kept across recompositions; sized for the 20 rows.
          val heightMap = remember(Unit) { HashMap<Int, Dp>(20) }
          // The row count and the count passed to itemFn must match.
          approximatingLazyColumn(
            20,
            nth = itemFn(20, heightMap, randomHeight, renderText)
          )
        }
      }
    }
  }
}
