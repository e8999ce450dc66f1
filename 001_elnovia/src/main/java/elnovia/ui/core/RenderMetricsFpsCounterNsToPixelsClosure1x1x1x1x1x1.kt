/*
 * Maps a nanosecond timestamp to a y pixel: time after bar.startReconcile becomes milliseconds, is
 * scaled by dpPerMs, and is measured up from size.height, clamped to 0..height.
 */
package elnovia.ui.core

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.times

internal class RenderMetricsFpsCounterNsToPixelsClosure1x1x1x1x1x1(
  private val size: IntSize,
  private val renderContext: RenderContext,
  private val bar: FrameBar,
  private val dpPerMs: Dp,
) : (Long) -> Int {
  override fun invoke(time: Long): Int =
    (size.height - renderContext.roundToPx(
      (time - bar.startReconcile) / 1_000_000.0 * dpPerMs,
    )).coerceIn(0, size.height)
}
