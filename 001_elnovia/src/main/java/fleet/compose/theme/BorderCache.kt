package fleet.compose.theme

import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.ImageBitmapConfig
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toSize

/** A mutable holder kept across draw-cache rebuilds. */
internal class Ref<T> {
  var value: T? = null
}

/**
 * Paths and the mask bitmap of a surface border, reused between cache rebuilds so that a redraw of
 * the same size allocates nothing.
 */
internal class BorderCache {
  private var imageBitmap: ImageBitmap? = null
  private var canvas: Canvas? = null
  private var canvasDrawScope: CanvasDrawScope? = null
  private var borderPath: Path? = null
  private var containerPath: Path? = null

  fun obtainBorderPath(): Path = borderPath ?: Path().also { borderPath = it }

  fun obtainContainerPath(): Path = containerPath ?: Path().also { containerPath = it }

  /**
   * Draws [block] into a cleared bitmap of [borderSize]; the bitmap is kept while its size and
   * config still fit, else a new one is made.
   */
  fun CacheDrawScope.drawBorderCache(
    borderSize: IntSize,
    config: ImageBitmapConfig,
    block: DrawScope.() -> Unit,
  ): ImageBitmap {
    var bitmap = imageBitmap
    var bitmapCanvas = canvas
    val fits = bitmap != null && bitmapCanvas != null &&
               bitmap.config == config && bitmap.width >= borderSize.width && bitmap.height >= borderSize.height
    if (!fits) {
      bitmap = ImageBitmap(borderSize.width.coerceAtLeast(1), borderSize.height.coerceAtLeast(1), config)
      bitmapCanvas = Canvas(bitmap)
      imageBitmap = bitmap
      canvas = bitmapCanvas
    }
    val drawScope = canvasDrawScope ?: CanvasDrawScope().also { canvasDrawScope = it }
    val drawSize = borderSize.toSize()
    drawScope.draw(this, layoutDirection, bitmapCanvas!!, drawSize) {
      // Clear what the previous use left behind before drawing.
      drawRect(color = Color.Black, size = Size(size.width, size.height), blendMode = BlendMode.Clear)
      block()
    }
    bitmap!!.prepareToDraw()
    return bitmap
  }
}
