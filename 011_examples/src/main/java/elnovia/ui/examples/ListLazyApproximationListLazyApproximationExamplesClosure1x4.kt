package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import java.util.HashMap
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.ui.components.Row

/** [ListLazyApproximationListLazyApproximationExamplesClosure1x1] with 20 rows of decreasing heights. */
internal class ListLazyApproximationListLazyApproximationExamplesClosure1x4(
  itemFn: (Int, HashMap<Int, Dp>, (Int) -> Dp, @Composable ElnoviaContext.(ExampleItem) -> Unit) -> @Composable (ReadScope, Int) -> Row,
  rowHeight: (Int) -> Dp,
  renderText: @Composable ElnoviaContext.(ExampleItem) -> Unit,
) : ListLazyApproximationListLazyApproximationExamplesClosure1x1(itemFn, rowHeight, renderText)
