/*
 * Lays out a row of filter controls at a fixed height so together they fit the available width.
 * Each child's preferred width at that height is computed, and the widths are handed out narrowest
 * first. The measured placeables and the gap then go to the placement block, which positions them.
 */
package fleet.git.frontend

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import kotlin.math.min

internal object GitHistoryTabViewFiltersViewClosure1x6x1 : (MeasureScope, List<List<Measurable>>, Constraints) -> MeasureResult {
  override fun invoke(scope: MeasureScope, measurables: List<List<Measurable>>, constraints: Constraints): MeasureResult =
    with(scope) {
      val realConstraints = constraints.copy(maxHeight = FilterHeight.roundToPx())
      // Each width is paired with its child's original index before sorting, so the results can be
      // stored back by position.
      val preferredWidths: List<Pair<Int, Int>> = measurables.mapIndexed { index, m -> index to m.single().maxIntrinsicWidth(FilterHeight.roundToPx()) }.sortedBy { it.second }
      val gap = 4.dp.roundToPx()
      // One gap before, between and after the children gives n + 1 gaps.
      val gapsWidth = (measurables.size + 1) * gap
      var widthLeft = constraints.maxWidth - gapsWidth
      var measured = 0
      val maxWidths = MutableList(preferredWidths.size) { 0 }
      // narrowest filters first: each gets at most an equal share of the width still left
      for ((index: Int, width: Int) in preferredWidths) {
        val fairShare = 1f / (preferredWidths.size - measured)
        // With 400 px left and preferred widths 50, 200 and 300, the children get 50, then
        // min(200, 175) = 175, then min(300, 175) = 175.
        val maxWidth = min(width, (widthLeft * fairShare).toInt())
        maxWidths[index] = maxWidth
        widthLeft -= maxWidth
        measured += 1
      }
      val placeables = measurables.mapIndexed { index, m -> m.single().measure(realConstraints.copy(maxWidth = maxWidths[index])) }
      layout(
        width = maxWidths.sum() + gapsWidth,
        height = realConstraints.maxHeight,
        placementBlock = GitHistoryTabViewFiltersViewClosure1x6x1x1(gap, placeables)
      )
    }
}
