/*
 * Makes the shape's outline inside the padding for the current draw size, then draws the container
 * with a border when the border can be seen, or else the container alone.
 */
package fleet.compose.theme

import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

import fleet.util.EnumSet

internal class SurfaceDrawSurfaceClosure1x1x1(
  private val width: Dp,
  private val border: Brush,
  private val edges: EnumSet<Edge>,
  private val padding: Dp,
  private val shape: Shape,
  private val borderCacheRef: Ref<BorderCache>,
  private val container: Brush
) : (CacheDrawScope) -> DrawResult {

  override fun invoke(drawScope: CacheDrawScope): DrawResult =
    with(drawScope) {
      // If any check fails, such as a zero-size area, a transparent brush or no chosen edges, the
      // borderless path is taken.
      val hasValidBorderParams =
        (width.toPx() >= 0.0f && size.minDimension > 0f && !border.isTransparentColor()) && !edges.isEmpty()
      val paddingPx = padding.toPx()
      // A padding of 4px shrinks the size by 8f.
      val outline =
        shape.createOutline(
          size.shrink(2 * paddingPx),
          layoutDirection,
          this
        )
      if (hasValidBorderParams) {
        drawSurfaceWithBorder(
          borderCacheRef, outline, container, width, border, edges, paddingPx
        )
      } else {
        drawSurfaceWithoutBorder(outline, container)
      }
    }
}
