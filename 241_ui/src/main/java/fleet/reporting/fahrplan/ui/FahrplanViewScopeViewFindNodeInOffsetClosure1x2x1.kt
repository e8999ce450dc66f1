/*
 * Hit-tests an offset against the view model's bars, building each bar's rectangle from its
 * measured offset and width plus the shared barHeight, and returns the matching bar's node or
 * null.
 */
package fleet.reporting.fahrplan.ui

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize

internal class FahrplanViewScopeViewFindNodeInOffsetClosure1x2x1(private val viewModel: FahrplanViewModel, private val measureBarOffset: (BarData) -> IntOffset, private val measureBarWidth: (BarData) -> Int, private val barHeight: Int) : Function1<IntOffset, Fahrplan.Node?> {
  override operator fun invoke(offset: IntOffset): Fahrplan.Node? {
    // The first bar containing the offset wins
    var result: Fahrplan.Node? = null
    for (bar in viewModel.bars) {
      val currentBarOffset = measureBarOffset(bar)
      val barRect = IntRect(currentBarOffset, IntSize(measureBarWidth(bar), barHeight))
      // The null check keeps the first match; later bars are still measured but ignored.
      if (barRect.contains(offset) && result == null) {
        result = bar.node
      }
    }
    return result
  }
}
