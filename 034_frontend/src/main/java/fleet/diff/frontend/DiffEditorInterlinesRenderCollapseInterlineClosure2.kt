/*
 * Composable function object that draws the separator for a collapsed block. It tracks hover
 * through a remembered interaction source and picks a stroke width from that state. It then paints
 * a wave path across the full width in the theme's default separator colour.
 */
package fleet.diff.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext
import elnovia.remember

// Wavy separator line for a collapsed block, drawn thicker while hovered
internal object DiffEditorInterlinesRenderCollapseInterlineClosure2 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // Kept across recompositions; a new source on each pass would lose the hover state.
    val interactionSource = context.remember {
      MutableInteractionSource()
    }
    // Changes when the pointer enters or leaves the canvas, which recomposes this function.
    val isHovered by interactionSource.noriaCollectIsHoveredAsState(context)

    val color = context.theme.get(ThemeKeys.SeparatorDefault)
    val strokeWidth = if (isHovered) {
      1.dp
    }
    else {
      0.5.dp
    }

    context.Box(contentAlignment = Alignment.Center) {
      val amplitude = 2.dp
      // Hover is tracked on this full-width strip only, which is 2 * amplitude = 4 dp tall.
      Canvas(
        modifier = Modifier
          .hoverable(interactionSource)
          .height(2 * amplitude).fillMaxWidth(),
      ) {
        val paint = Paint().apply {
          // Dp is turned into pixels with the canvas density, so 0.5 dp becomes 1 px at density 2.
          this.strokeWidth = strokeWidth.toPx()
          this.color = color
          style = PaintingStyle.Stroke
        }
        // The wave path is built from the canvas size, 20.dp and the amplitude, then stroked
        // rather than filled.
        drawContext.canvas.drawPath(wave(size, 20.dp, amplitude), paint)
      }
    }
  }
}
