package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import java.util.HashMap
import elnovia.ElnoviaContext

/**
 * heightFn runs only for indices missing from the shared map. A changed heightFn leaves already
 * stored heights as they are, and count is passed through to ExampleItem unchanged.
 */
internal fun ListIncrementalScrollListIncrementalScrollExamplesItemFnClosure1x1x1x1x3(
  heightMap: HashMap<Int, Dp>,
  i: Int,
  heightFn: (Int) -> Dp,
  renderText: @Composable ElnoviaContext.(ExampleItem) -> Unit,
  count: Int,
): @Composable ElnoviaContext.() -> Unit = {
  // each item's height is computed once and then reused from the map
  val height = heightMap.computeIfAbsent(i, heightFn)
  renderText(ExampleItem(i, height, count))
}
