/*
 * Renders a 20-item incremental list directly in the given scope, with no size modifier or scroll
 * wrapper of its own, so it depends on the caller's layout. It uses increasingHeightMin as its
 * height callback. The height map is remembered on scrollScope before itemFn builds the rows.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.ui.unit.Dp
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.remember
import elnovia.ui.components.Row
import elnovia.ui.components.listIncrementalScroll

internal class ListIncrementalScrollListIncrementalScrollExamplesClosure1x2x1x1(
  private val itemFn: @Composable (Int, HashMap<Int, Dp>, (Int) -> Dp, @Composable (ElnoviaContext, ExampleItem) -> Unit) -> @Composable (ReadScope, Int) -> Row,
  private val increasingHeightMin: (Int) -> Dp,
  private val renderText: @Composable (ElnoviaContext, ExampleItem) -> Unit,
) : @Composable (ElnoviaContext) -> Unit {

  @Composable override fun invoke(scrollScope: ElnoviaContext) {
    // Heights of the measured items, kept across recompositions
    val heightMap = scrollScope.remember {
      HashMap<Int, Dp>(20)
    }
    with(scrollScope) {
      // Here the count 20 matches the one passed to itemFn, and the two should stay in step.
      listIncrementalScroll(
        20,
        nth = itemFn(20, heightMap, increasingHeightMin, renderText)
      )
    }
  }
}
