package elnovia.ui.components.editor

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize

import elnovia.ui.core.RenderContext

/** Fills the whole line, [size] large, with [color]. */
internal class SimpleEditorViewGetLineWidgetsClosure1x1(
  private val size: IntSize,
  private val color: Color,
) : (RenderContext, IntRect) -> Unit {
  override fun invoke(context: RenderContext, viewport: IntRect) {
    context.rect(Rect(0f, 0f, size.width.toFloat(), size.height.toFloat()), color)
  }
}
