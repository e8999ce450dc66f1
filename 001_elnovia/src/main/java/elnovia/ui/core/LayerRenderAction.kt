/*
 * Renders the root layout node onto a Skia canvas in layer scope, wrapping canvas and density in a
 * render context.
 */
package elnovia.ui.core

import androidx.compose.ui.graphics.renderWithLayerScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import org.jetbrains.skia.Canvas

internal class LayerRenderAction(
  private val canvas: Canvas,
  private val density: Density,
  private val rootLayoutNode: LayoutNode,
  private val contentSize: IntSize
) : () -> Unit {
  override fun invoke() {
    val renderContext = RenderContext(canvas, density)
    // Bounds start at the origin, so an 800x600 content size yields IntRect(0, 0, 800, 600).
    renderContext.renderWithLayerScope(rootLayoutNode, IntRect(IntOffset.Zero, contentSize))
  }
}
