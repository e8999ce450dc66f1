/*
 * Draws a clip path along the top edge, then down both sides to Float.MAX_VALUE. Content is
 * clipped at the top and sides but effectively never at the bottom.
 */
package fleet.frontend.stickyLinesView

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.unit.LayoutDirection

internal object StickyLinesViewWithoutBottomClipClosure : (Path, Size, LayoutDirection) -> Unit {
  override fun invoke(path: Path, size: Size, layoutDirection: LayoutDirection) {
    path.lineTo(size.width, 0F)
    path.lineTo(size.width, Float.MAX_VALUE)
    path.lineTo(0F, Float.MAX_VALUE)
  }
}
