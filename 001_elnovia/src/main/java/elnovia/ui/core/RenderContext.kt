/*
 * Holds a Skia canvas together with a logical origin, and draws shapes shifted by that origin
 * instead of moving the canvas. translate and withOrigin create new contexts on the same Skia
 * canvas with a different origin. restore, clipRect and the withCanvas variants wrap their block
 * in save/restore, so clip and matrix changes stay inside it, and they log any exception from the
 * block instead of passing it on.
 */
package elnovia.ui.core

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.translate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asComposePaint
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toSkiaRRect
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.plus
import fleet.compose.theme.toPaint
import fleet.compose.theme.toSkija
import elnovia.ReadScope
import org.jetbrains.skia.Canvas
import org.jetbrains.skia.impl.use

@ElnoviaDsl
class RenderContext private constructor(
  val _canvas: Delayed,
  val densityImpl: Density,
) : Density by densityImpl, ReadScope by ReadScope.empty {

  constructor(canvas: Canvas, density: Density, origin: Offset = Offset.Zero) : this(
    Delayed(
      canvas,
      origin
    ), density
  )

  fun withOrigin(origin: Offset, block: RenderContext.(androidx.compose.ui.graphics.Canvas) -> Unit) {
    // The origin is set outright, not added to the current one, but the block still gets the outer
    // canvas wrapper with its original origin.
    val renderContext = RenderContext(_canvas.skia, densityImpl, origin)
    block(renderContext, _canvas)
  }

  fun restore(f: () -> Unit) {
    _canvas.save()
    try {
      f()
    } catch (x: Throwable) {
      ElnoviaLogger.logger.error(x, "error on render")
    } finally {
      _canvas.restore()
    }
  }

  fun withCanvasTranslated(
    body: (androidx.compose.ui.graphics.Canvas) -> Unit,
  ) {
    _canvas.save()
    try {
      _canvas.translateToOrigin()
      body(_canvas)
    } catch (x: Throwable) {
      ElnoviaLogger.logger.error(x, "error on render")
    } finally {
      _canvas.restore()
    }
  }

  fun withCanvas(
    body: RenderContext.(androidx.compose.ui.graphics.Canvas) -> Unit,
  ) {
    _canvas.save()
    try {
      // The canvas matrix already holds the origin, so the inner context uses a zero origin and
      // shapes are not shifted twice.
      _canvas.translateToOrigin()
      RenderContext(_canvas.skia, densityImpl, Offset.Zero).body(_canvas)
    } catch (x: Throwable) {
      ElnoviaLogger.logger.error(x, "error on render")
    } finally {
      _canvas.restore()
    }
  }

  fun translate(vector: Offset, f: RenderContext.() -> Unit) {
    // Origins add up: origin (10,10) with vector (5,0) gives (15,10). No save is needed because
    // the canvas state is left unchanged.
    val ctx = RenderContext(_canvas.skia, densityImpl, _canvas.origin + vector)
    ctx.f()
  }

  fun clipRect(rect: Rect, f: RenderContext.() -> Unit) {
    _canvas.save()
    try {
      // The clip is given in local coordinates, so it is shifted by the origin in the same way as
      // drawn shapes.
      _canvas.clipRect(rect.translate(_canvas.origin))
      f()
    } catch (x: Throwable) {
      ElnoviaLogger.logger.error(x, "error on render")
    } finally {
      _canvas.restore()
    }
  }

  fun rrect(rect: RoundRect, color: Color) {
    // use closes the Skia paint once the draw call returns.
    color.toPaint().use { paint ->
      _canvas.nativeCanvas.drawRRect(rect.translate(_canvas.origin).toSkiaRRect(), paint)
    }
  }

  fun rect(rect: Rect, color: Color) {
    color.toPaint().use { paint ->
      _canvas.nativeCanvas.drawRect(rect.translate(_canvas.origin).toSkija(), paint)
    }
  }

  fun line(from: IntOffset, to: IntOffset, color: Color) {
    color.toPaint().use { paint ->
      _canvas.drawLine(from + _canvas.origin, to + _canvas.origin, paint.asComposePaint())
    }
  }

}
