/*
 * Accumulates one background range: start, left, top and bottom are fixed at creation, while end
 * and right stay mutable so the range can be widened before it is built.
 */
package elnovia.ui.components.editor

import androidx.compose.ui.graphics.Color

internal class RangeBuilder(val id: Int,
                           val background: Background,
                           val start: Long,
                           var end: Long,
                           val left: Int,
                           var right: Int,
                           val top: Int,
                           val bottom: Int,
                           val selectionColors: Set<Color>) {
  /**
   * Snapshots the current end and right, and bundles id, background and selection colors into the
   * range's BackgroundInfo.
   */
  fun build() = BackgroundRange(backgroundInfo = BackgroundInfo(id, background, selectionColors),
                                start = start,
                                end = end,
                                left = left,
                                right = right,
                                top = top,
                                bottom = bottom)
}
