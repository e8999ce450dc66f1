package elnovia.ui.components

import androidx.compose.ui.unit.DpRect
import elnovia.model.components.ScrollKind

/**
 * A request to a scrolling view to bring [target] into view, placed on each axis as its kind says
 * (null: exactly). [cookie] tells requests apart, so the same target can be asked for again;
 * [expectedAuthor] makes the view skip the request unless the last scroll came from that author.
 */
data class CommonScrollCommand(
  val target: DpRect,
  val xAxis: ScrollKind? = null,
  val yAxis: ScrollKind? = null,
  val animate: Boolean = false,
  val cookie: Any = 0L,
  val author: Any? = null,
  val expectedAuthor: Any? = null,
) {
  val timestamp: Any get() = cookie
  val xAxisKind: ScrollKind get() = xAxis ?: ScrollKind.Exact
  val yAxisKind: ScrollKind get() = yAxis ?: ScrollKind.Exact
}
