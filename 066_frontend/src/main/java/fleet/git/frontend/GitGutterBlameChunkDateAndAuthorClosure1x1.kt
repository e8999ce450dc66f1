/*
 * Paints a blame chunk's commit date and author into a gutter canvas in one color. The text
 * layouts arrive already measured in the dates and names maps, keyed by the commit's short
 * timestamp and short name, and this code only positions and draws them.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.drawText
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntRect
import elnovia.ElnoviaContext

internal class GitGutterBlameChunkDateAndAuthorClosure1x1(
  private val lastLine: Boolean,
  private val dates: Map<String, TextLayoutResult>,
  private val blameChunk: HeatedBlameChunk,
  private val color: Color,
  private val datePadding: Float,
  private val baseline: Dp,
  private val topHalfLeading: Dp,
  private val names: Map<String, TextLayoutResult>,
  private val dateWidth: Dp,
  private val namePadding: Float,
) : @Composable (ElnoviaContext, IntRect) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, viewport: IntRect) {
    context.Canvas(Modifier.fillMaxSize()) {
      // Every line except the last one is shifted by the viewport origin.
      val (offsetX, offsetY) = if (!lastLine) {
        viewport.topLeft.x to viewport.topLeft.y
      } else {
        0 to 0
      }
      translate(offsetX.toFloat(), offsetY.toFloat()) {
        // Throws when no layout exists for this timestamp. The top is placed so that the first
        // baseline sits at baseline plus topHalfLeading. For example, 12dp plus 2dp at density 2
        // is 28px, so a firstBaseline of 22px gives a top of 6px.
        val dateLayout = dates[blameChunk.guilty.shortTimestamp]!!
        drawText(
          textLayoutResult = dateLayout,
          color = color,
          topLeft = Offset(
            datePadding,
            (baseline + topHalfLeading).roundToPx() - dateLayout.firstBaseline,
          )
        )
        val nameLayout = names[blameChunk.guilty.shortName]!!
        // The name starts after the date column, at dateWidth in pixels plus namePadding, and
        // shares the date's baseline.
        drawText(
          textLayoutResult = nameLayout,
          color = color,
          topLeft = Offset(
            dateWidth.roundToPx() + namePadding,
            (baseline + topHalfLeading).roundToPx() - nameLayout.firstBaseline,
          )
        )
      }
    }
  }
}
