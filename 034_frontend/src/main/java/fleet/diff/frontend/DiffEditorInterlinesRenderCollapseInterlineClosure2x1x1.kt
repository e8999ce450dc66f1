package fleet.diff.frontend

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Draws the wavy separator of a collapsed block: a 20dp period wave of the given amplitude,
 * stroked with the given width and color across the whole canvas.
 */
internal class DiffEditorInterlinesRenderCollapseInterlineClosure2x1x1(private val amplitude: Dp,
                                                                      private val strokeWidth: Dp,
                                                                      private val color: Color) : (DrawScope) -> Unit {
  override fun invoke(scope: DrawScope) {
    val paint = Paint().apply {
      this.strokeWidth = scope.run { this@DiffEditorInterlinesRenderCollapseInterlineClosure2x1x1.strokeWidth.toPx() }
      this.color = this@DiffEditorInterlinesRenderCollapseInterlineClosure2x1x1.color
      style = PaintingStyle.Stroke
    }
    scope.drawContext.canvas.drawPath(scope.wave(scope.size, 20.dp, amplitude), paint)
  }
}
