/*
 * Draws the element into an offscreen layer and then masks its top and bottom edges with
 * gradients, so content fades out toward an edge only while more content is scrolled past in that
 * direction.
 */
package fleet.compose.theme.components.modifiers

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import elnovia.Cell
import elnovia.readNonReactive
import elnovia.ui.core.ScrollState

/**
 * Offscreen compositing is needed so that the DstIn rectangles below scale only this element's own
 * pixels by the gradient alpha, not whatever lies behind it.
 */
fun Modifier.fadeVerticalEdges(fadeHeight: Dp, scroll: Cell<ScrollState>): Modifier =
  graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
    .drawWithContent {
      // The content is drawn first so the masking rectangles have destination pixels to cut into.
      drawContent()
      val scrollState = scroll.readNonReactive()
      val top = fadeHeight.toPx()
      val scrollY = scrollState.position.y
      val contentSize = scrollState.contentSize
      val scrollSize = scrollState.scrollSize
      // Mask the top edge only while there is content scrolled above it
      if (scrollY > 0.dp) {
        // Alpha rises from 0 at the top to full at fadeHeight; with a 16px fade, a row at 8px
        // keeps about half its opacity, and rows past 16px are left as they are.
        drawRect(
          brush = Brush.linearGradient(
            colors = listOf(
              Color.Transparent,
              Color.Black,
            ),
            start = Offset.Zero,
            end = Offset(0f, top)
          ),
          blendMode = BlendMode.DstIn
        )
      }

      // Mask the bottom edge only while there is content left below it
      if(contentSize != null && scrollSize != null) {
        // Scroll can reach content height minus viewport height; with 500 of content and a 200
        // viewport, the bottom fade stays until scrollY reaches 300.
        if (scrollY < contentSize.height - scrollSize.height) {
          drawRect(
            brush = Brush.linearGradient(
              colors = listOf(
                Color.Black,
                Color.Transparent,
              ),
              start = Offset(0f, size.height - fadeHeight.toPx()),
              end = Offset(0f, size.height)
            ),
            blendMode = BlendMode.DstIn
          )
        }
      }
    }
