/*
 * Loops over every bar, building its rectangle from the measured offset and width and the shared
 * bar height, and draws only bars whose rectangle overlaps the extended viewport. Each drawn bar
 * gets an optional group line, then a filled background, then its name, so the text sits on top.
 */
package fleet.reporting.fahrplan.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.plus
import androidx.compose.ui.unit.toOffset
import androidx.compose.ui.unit.toSize
import fleet.compose.theme.graphics.applyAlpha
import fleet.compose.theme.keys.ThemeKeys
import elnovia.model.Theme

/**
 * Draws the gantt chart bars that intersect the extended viewport, with dynamic data closed over.
 */
internal class FahrplanViewScopeViewClosure1x2x3x1x1x1x2(
  private val barsData: List<BarData>,
  private val measureBarWidth: (BarData) -> Int,
  private val measureBarOffset: (BarData) -> IntOffset,
  private val barHeight: Int,
  private val extendedViewport: IntRect,
  private val borderColor: Color,
  private val currentTheme: Theme,
  private val textMeasurer: TextMeasurer,
) : (DrawScope) -> Unit {

  override fun invoke(canvas: DrawScope) {
    with(canvas) {
      for (barData in barsData) {
        val barWidth = measureBarWidth(barData)
        val offset = measureBarOffset(barData)
        val barRect = IntRect(offset, IntSize(barWidth, barHeight))

        // A bar that only touches the viewport edge gives an overlap with no area and is skipped.
        if (!extendedViewport.intersect(barRect).isEmpty) {
          // The line runs down from the bar's top-left across the group's lines; for example,
          // start 2 and end 5 gives a line three bar heights tall.
          if (barData.groupStartLine != barData.groupEndLine) {
            drawLine(
              color = borderColor,
              start = offset.toOffset(),
              end = offset.toOffset() + IntOffset(1, barHeight * (barData.groupEndLine - barData.groupStartLine)),
            )
          }
          val barColor = barData.node.barColor()
          // Selected bars get a bright green fill; others use the node's colour at 40% opacity.
          val requestedNodeBarBg = if (barData.selected) {
            currentTheme.get(ThemeKeys.terminalAnsiBackgroundBrightGreen)
          } else {
            currentTheme.get(barColor).applyAlpha(0.4f)
          }
          drawRect(requestedNodeBarBg, offset.toOffset(), barRect.size.toSize())

          // The name is clipped to the bar's size on one line, ending in an ellipsis when too
          // long.
          drawText(
            textMeasurer = textMeasurer,
            text = barData.node.name,
            topLeft = offset.toOffset(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            size = barRect.size.toSize(),
          )
        }
      }
    }
  }
}
