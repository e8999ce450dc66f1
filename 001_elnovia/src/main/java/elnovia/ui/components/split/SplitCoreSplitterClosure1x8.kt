package elnovia.ui.components.split

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import elnovia.StateCell
import elnovia.ui.components.SplitterStyle

/**
 * Draws the splitter bar in its regular colour; while highlighted, a glow of the hovered colour
 * spreads from the cursor over [radius], faded by [separatorOpacity]. The Full style colours the
 * whole bar instead.
 */
internal class SplitCoreSplitterClosure1x8(
  private val lastCursorPosition: MutableState<Offset?>,
  private val dragPoint: StateCell<DpOffset?>,
  private val model: SplitModel,
  private val regularSeparatorColor: Color,
  private val style: SplitterStyle,
  private val radius: State<Dp>,
  private val hoveredSeparatorColor: State<Color>,
  private val separatorOpacity: State<Float>,
) : (ContentDrawScope) -> Unit {
  override fun invoke(drawWithContent: ContentDrawScope) {
    with(drawWithContent) {
      drawRect(regularSeparatorColor)
      val opacity = separatorOpacity.value
      if (opacity > 0f) {
        when (style) {
          SplitterStyle.Full -> drawRect(hoveredSeparatorColor.value, alpha = opacity)
          SplitterStyle.Highlight -> {
            // The glow follows the cursor along the bar and stays centred across it.
            val cursor = lastCursorPosition.value ?: center
            val glowCenter = when (model.direction) {
              SplitDirection.VERTICAL -> Offset(cursor.x, center.y)
              SplitDirection.HORIZONTAL -> Offset(center.x, cursor.y)
            }
            val radiusPx = radius.value.toPx()
            if (radiusPx > 0f) {
              drawRect(
                Brush.radialGradient(listOf(hoveredSeparatorColor.value, Color.Transparent), glowCenter, radiusPx),
                alpha = opacity
              )
            }
          }
        }
      }
      drawContent()
    }
  }
}
