package elnovia.ui.components

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.ui.core.ScrollDirection

// The unused varargs come first, so that no positional call of the other forms can reach these.

/**
 * The lazy column that caches row heights by each row's [Row.heightKey]: rows outside the viewport
 * are not laid out, and their positions are estimated from the heights of rows with the same
 * height key (the approximating lazy column).
 */
@Composable
fun ElnoviaContext.heightKeyBasedLazyColumn(
  vararg noClash: Unit,
  itemCount: Int,
  overscrollPolicy: (Int) -> Int = ApproximatingLazyColumnApproximatingLazyColumnClosure,
  nth: @Composable ReadScope.(Int) -> Row,
): (Int) -> ItemVerticalPosition = approximatingLazyColumn(itemCount, overscrollPolicy, nth)

/** A row keyed by [rowKey]. */
fun Row(
  vararg noClash: Unit,
  rowKey: Any,
  heightKey: Any = Unit,
  render: @Composable ElnoviaContext.() -> Unit,
): Row = Row(rowKey, heightKey, render)

/** A scroll whose direction is named scrollDirection. */
@Composable
fun ElnoviaContext.scroll(
  vararg noClash: Unit,
  scrollDirection: ScrollDirection,
  content: @Composable ElnoviaContext.() -> Unit,
) = scroll(direction = scrollDirection, content = content)
