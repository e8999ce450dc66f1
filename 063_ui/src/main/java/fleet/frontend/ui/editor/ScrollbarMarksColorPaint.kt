/*
 * Maps any key to a Skia Paint for an optional color, or to null when no color is set.
 */
package fleet.frontend.ui.editor

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.toPaint
import org.jetbrains.skia.Paint

internal class ScrollbarMarksColorPaint(private val color: Color?) : Function1<Any, Paint?> {
  override fun invoke(it: Any): Paint? {
    return color?.toPaint()
  }
}
