package fleet.compose.theme.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.DpSize
import fleet.compose.theme.Sprite

/** Draws a sprite in the tint color: a check mark, or the dash of a partly checked box. */
@Composable
fun UiIcon(sprite: Sprite, size: DpSize, tint: Color, modifier: Modifier = Modifier) {
  Canvas(modifier.size(size)) {
    val area = this.size
    val stroke = area.minDimension / 7f
    when (sprite) {
      Sprite.CheckboxChecked -> {
        val path = Path().apply {
          moveTo(area.width * 0.18f, area.height * 0.52f)
          lineTo(area.width * 0.42f, area.height * 0.75f)
          lineTo(area.width * 0.82f, area.height * 0.28f)
        }
        drawPath(path, tint, style = Stroke(stroke, cap = StrokeCap.Round))
      }
      Sprite.CheckboxPartial ->
        drawLine(tint, Offset(area.width * 0.25f, area.height / 2), Offset(area.width * 0.75f, area.height / 2), stroke, StrokeCap.Round)
    }
  }
}
