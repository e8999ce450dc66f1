package fleet.compose.theme.text

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import kotlin.math.max

/** A line drawn with text: under, over or through it, or a border around it. */
data class ElnoviaTextDecoration(
  val color: Color,
  val style: Style = Style.SOLID,
  val position: Position = Position.UNDER,
  val thickness: Float? = null,
) {
  enum class Style { SOLID, DOUBLE, DOTTED, DASHED, WAVY, BORDER }

  enum class Position { UNDER, OVER, THROUGH }

  /** The color of the border drawn around the text; null unless the style is BORDER. */
  val borderColor: Color? get() = if (style == Style.BORDER) color else null

  /** The factor applied to the font's own decoration thickness; 1 when no thickness is given. */
  val thicknessMultiplier: Float get() = thickness ?: 1f

  companion object {
    /** One fourteenth of the font size in pixels, at least one pixel. */
    fun defaultThickness(fontSize: Float, density: Density): Float = max(1f, fontSize * density.density / 14f)

    /** [defaultThickness] of a font size given in dp. */
    fun defaultThickness(fontSize: Dp, density: Density): Float = defaultThickness(fontSize.value, density)
  }
}
